/*
 * Binds each AuthorLevel to a row with its level, two tip texts, a status label and a progress
 * value. getStyle makes every digit and every dot in a tip string red and bold through
 * TextAppearanceSpan.
 */
package com.dralania.mokeng.module.author.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.AuthorLevel

class AuthorLevelAdapter(data: List<AuthorLevel>) : BaseQuickAdapter<AuthorLevel, BaseViewHolder>(R.layout.author_item_level ,data) {
    companion object{
        /**
         * Each digit gets its own one-character span. Each dot is found by indexOf, searching from
         * start+1, so a dot at index 0 is not matched. For "1.5", the digits at 0 and 2 are
         * styled, indexOf finds the dot at 1, the next search returns -1, and the loop stops.
         */
        fun getStyle(context :Context,digest :String ):SpannableStringBuilder{
            val builder = SpannableStringBuilder(digest)
            for (i in digest.indices){
                if (Character.isDigit(digest[i])) builder.setSpan(TextAppearanceSpan(context, R.style.TextRedBold),i,i+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (digest.contains(".")){
                var start =0
                for (i in digest.indices){
                    start = digest.indexOf(".",start+1)
                    if (start>0) builder.setSpan(TextAppearanceSpan(context, R.style.TextRedBold),start,start+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    else break
                }
            }
            return builder
        }
    }
    override fun convert(helper: BaseViewHolder, item: AuthorLevel) {
        // current 0 picks the "解锁可" wording and any other value picks "已". The status label is
        // shown unless current is 1. Values 1 and 2 get the red background with white text, and
        // every other value gets gray.
        helper.setText(R.id.author_level_item_level,"LV.${item.level}")
            .setText(R.id.auction_level_item_get_tips, getStyle(mContext,"${if (item.current==0) "解锁可" else "已"}获得${item.rightsNum}项成长权益"))
            .setText(R.id.auction_level_item_upgrade_tips, getStyle(mContext,item.upgradeText))

            .setText(R.id.auction_level_item_status,when(item.current){
                0->"未解锁"
                1->"已解锁"
                2->"当前等级"
                else->"未解锁"
            })
            .setBackgroundRes(R.id.auction_level_item_status,if (item.current==1||item.current==2) R.drawable.shape_c_dd1a1a_2 else R.drawable.shape_c_f2f2f2_2)
            .setTextColor(R.id.auction_level_item_status,mContext.resources.getColor(if (item.current==1||item.current==2) R.color.white else R.color.custom_gray))
            .setGone(R.id.auction_level_item_status,item.current!=1)
            .setProgress(R.id.auction_level_item_progress,item.progress)
    }
}
