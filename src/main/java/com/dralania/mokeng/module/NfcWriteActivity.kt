/*
 * Shows the product name with a prompt and writes a URI record carrying the product id to a tag
 * held to the phone. Foreground dispatch is turned on in onResume and off in onPause, so tags
 * reach this screen only while it is in front. Each tag arrives through onNewIntent, and the
 * screen closes after a successful write.
 */
package com.dralania.mokeng.module

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.dralania.mokeng.app.showToast

/**
 * Writes a product's link onto an NFC tag: extras "id" (the product) and "name" (shown). The tag
 * held to the phone while this screen is in front gets one NDEF URI record.
 */
class NfcWriteActivity : Activity() {
    private var nfc: NfcAdapter? = null
    /**
     * Empty when the "id" extra is missing; the URI is still written with an empty id.
     */
    private var id: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        id = intent.getStringExtra("id") ?: ""
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            text = "${intent.getStringExtra("name") ?: ""}\n请将NFC标签贴近手机背面"
        })
        nfc = NfcAdapter.getDefaultAdapter(this)
        // With no adapter the screen stays open, and the safe calls skip enabling and disabling
        // dispatch.
        if (nfc == null) showToast("设备不支持NFC")
    }

    override fun onResume() {
        super.onResume()
        // Relaunches this same activity as single-top, so the tag intent is delivered to
        // onNewIntent and no new screen is created; the null filters let any tag through.
        val pending = PendingIntent.getActivity(this, 0,
            Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE)
        nfc?.enableForegroundDispatch(this, pending, null, null)
    }

    override fun onPause() {
        super.onPause()
        nfc?.disableForegroundDispatch(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents without a tag are ignored.
        val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG) ?: return
        // A tag with no NDEF support shows a toast and the screen stays open for another tag.
        val ndef = Ndef.get(tag) ?: return showToast("标签不支持写入")
        try {
            ndef.connect()
            ndef.writeNdefMessage(NdefMessage(NdefRecord.createUri("mokeng://product?id=$id")))
            showToast("写入成功")
            // The screen closes only on success; on failure it stays open so the user can try
            // again.
            finish()
        } catch (e: Exception) {
            showToast("写入失败")
        } finally {
            // Close runs in every case, and any error from it is dropped so it cannot hide the
            // result toast.
            try { ndef.close() } catch (ignored: Exception) {}
        }
    }
}
