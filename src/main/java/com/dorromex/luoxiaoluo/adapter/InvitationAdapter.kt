/*
 * Declares an adapter of HomeBean items over list_item_invitation whose convert binds nothing, so
 * each row shows only what its layout defines.
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.HomeBean

class InvitationAdapter : BaseQuickAdapter<HomeBean, BaseViewHolder>(R.layout.list_item_invitation) {
    override fun convert(helper: BaseViewHolder?, item: HomeBean?) {

    }
}
