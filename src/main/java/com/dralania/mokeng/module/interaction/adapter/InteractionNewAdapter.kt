package com.dralania.mokeng.module.interaction.adapter

import com.dralania.mokeng.app.data.entity.InteractionInfo

/**
 * The all-posts feed's adapter: the posts' rows as InteractionAdapter draws them (the feed's
 * items come typed as staggered-grid cards).
 */
class InteractionNewAdapter(data: List<InteractionInfo>) : InteractionAdapter(data)
