package com.dralania.mokeng.module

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
import androidx.appcompat.app.AppCompatActivity
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast

/**
 * Writes a shared item onto an NFC tag: the extras "id" and "name" come from the share dialog; the
 * next tag held to the phone gets a text record "name" and a record with the item's id.
 */
class NfcWriteActivity : AppCompatActivity() {

    private var nfcAdapter: NfcAdapter? = null
    private var id: String? = null
    private var name: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        id = intent.getStringExtra("id")
        name = intent.getStringExtra("name")
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            text = getString(R.string.nfc_write_hint)
        })
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        if (nfcAdapter == null) {
            showToast(getString(R.string.nfc_unsupported))
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        val intent = Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE)
        nfcAdapter?.enableForegroundDispatch(this, pending, null, null)
    }

    override fun onPause() {
        super.onPause()
        nfcAdapter?.disableForegroundDispatch(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val tag: Tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) ?: return
        val ndef = Ndef.get(tag)
        if (ndef == null) {
            showToast(getString(R.string.nfc_write_failed))
            return
        }
        val message = NdefMessage(arrayOf(
            NdefRecord.createTextRecord("zh", name ?: ""),
            NdefRecord.createExternal("com.dralania.mokeng", "item", (id ?: "").toByteArray())
        ))
        try {
            ndef.connect()
            ndef.writeNdefMessage(message)
            showToast(getString(R.string.nfc_write_success))
            finish()
        } catch (e: Exception) {
            showToast(getString(R.string.nfc_write_failed))
        } finally {
            try { ndef.close() } catch (ignored: Exception) { }
        }
    }
}
