/*
 * Binds album slots to list_item_photoalbum cells. A slot with an empty img_url becomes an add
 * cell; any other slot shows its photo and, for type "1", a destruction marker. Both iv_1 and
 * tv_add report clicks, and the host tells them apart by view id.
 */
package com.dorromex.luoxiaoluo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.MyPhotoBean
import com.dorromex.luoxiaoluo.utils.XImage

class MyPhotoalbumAdapter :
    BaseQuickAdapter<MyPhotoBean, BaseViewHolder>(R.layout.list_item_photoalbum) {


    override fun convert(helper: BaseViewHolder?, item: MyPhotoBean?) {

        helper?.addOnClickListener(R.id.iv_1)?.addOnClickListener(R.id.tv_add)


        // img_url must be non-null, and an empty string marks the add slot.
        when (item?.img_url!!.isEmpty()) {


            // setVisible(false) makes views INVISIBLE, so hidden views still take up their space
            // in the cell.
            true -> {
                helper?.setVisible(R.id.iv_1, false)?.setVisible(R.id.tv_add, true)
                helper?.setVisible(R.id.iv_destruction, false)

            }

            false -> {
                XImage.loadImage(helper?.getView(R.id.iv_1)!!, item?.img_url!!)
                helper?.setVisible(R.id.iv_1, true)?.setVisible(R.id.tv_add, false)

                // Only type "1" shows iv_destruction. The else branch clears it for recycled
                // cells.
                if (item?.type == "1") {
                    helper?.setVisible(R.id.iv_destruction, true)
                } else {
                    helper?.setVisible(R.id.iv_destruction, false)


                }

            }

        }


    }


}
