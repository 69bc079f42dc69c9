/*
 * Builds one page of a photo pager for one album entry and runs its burn-after-reading flow.
 * creatView inflates the page, loads a blurred or plain image depending on bean.type, and wires
 * the same long-press logic to both the image's touch events and the pager's TouchListener. A
 * press held 1500 ms on a locked photo (type "1", is_unlock "0") makes handler unlock it and start
 * a countdown. When the countdown ends, the bean is marked unlocked and the page goes back to the
 * blurred, burned state.
 */
package com.dorromex.luoxiaoluo.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.bean.PhotoAblunBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.ui.activity.LookPhotoActivity
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.utils.XImage
import com.dorromex.luoxiaoluo.utils.eventBus.MessageEvent
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import org.greenrobot.eventbus.EventBus

class ViewFactory2(private val context: Context, private val bean: PhotoAblunBean.ListBean, private val vp: MyViewPager) : View.OnTouchListener {
    /**
     * Touch-down position. x2 and y2 hold the latest move position, and a drift of more than 10
     * pixels on either axis cancels the pending long press.
     */
    var x1: Float = 0f
    var x2: Float = 0f
    var y1: Float = 0f
    var y2: Float = 0f
    /**
     * True from a down on a locked photo until the press moves, lifts or the countdown ends.
     * handler only unlocks while it is still true.
     */
    var isDown = false
    lateinit var view: View
    var iv_img: ImageView?=null
    var tv_3: TextView? = null
    var tv_4: TextView? = null
    var tv_time: TextView? = null
    var rl_destruction: RelativeLayout?=null
    var imgUrl = ""
    /**
     * Seconds left on the countdown shown in tv_time. handler resets it to 5 on unlock, and
     * setting it to 0 makes the next tick burn the photo.
     */
    var time=5

    fun creatView(): View {
        imgUrl = bean.img_url
        // These pager callbacks mirror onTouch below, so the long press still works when the
        // pager, rather than the image, receives the gesture.
        vp.setTouchListener(object : MyViewPager.TouchListener {
            override fun actionUp() {

                // Lifting cancels a pending unlock and zeroes time, so a running countdown burns
                // the photo on its next tick instead of continuing.
                handler.removeMessages(vp.currentItem * 10)
                isDown = false
                time = 0
            }

            override fun actionMove(x: Float, y: Float) {
                x2 = x
                y2 = y
                if (Math.abs(x1 - x2) > 10) {
                    handler.removeMessages(vp.currentItem * 10)
                    isDown = false
                }
                if (Math.abs(y1 - y2) > 10) {
                    handler.removeMessages(vp.currentItem * 10)
                    isDown = false
                }
            }

            override fun actionDown() {
                System.out.println(bean.type + bean.is_unlock + ":" + bean.id + ":")

                // Only locked destructible photos arm the timer. The message id is the page index
                // times 10, so page 3 posts 30.
                if (bean.type == "1" && bean.is_unlock == "0") {
                    isDown = true
                    handler.sendEmptyMessageDelayed(vp.currentItem * 10, 1500)
                }
            }
        })
        view = View.inflate(context, R.layout.photp_list_item, null)
         iv_img = view.findViewById(R.id.iv_img)
         tv_3 = view.findViewById(R.id.tv_3)
         tv_4 = view.findViewById(R.id.tv_4)
         tv_time = view.findViewById(R.id.tv_time)
         rl_destruction = view.findViewById(R.id.rl_destruction)

        iv_img?.setOnTouchListener(this)
        // Type "1" photos stay blurred behind the overlay. is_unlock "1" means the photo was
        // already viewed, so the overlay shows the burned text and tv_4 is hidden.
        if (bean.type == "1") {
            rl_destruction?.visibility = View.VISIBLE

            XImage.loadImageBlur(iv_img!!, imgUrl)
            if (bean.is_unlock == "1") {
                tv_3!!.text = "照片已焚毁"
                tv_4!!.visibility = View.GONE
            } else {
                tv_3!!.text = "阅后即焚"
                tv_4!!.visibility = View.VISIBLE
            }

        } else {
            rl_destruction?.visibility = View.GONE

            XImage.loadImage(iv_img!!, imgUrl)
        }




        return view
    }

    // A message with the page index * 10 fires after a long press and unlocks the photo;
    // message 19 ticks the countdown until the photo is burned again.
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Comparing against the current page drops a pending message from a page the pager has
            // left. 19 is never a multiple of 10, so the countdown id cannot clash with a page id.
            if (msg.what == vp.currentItem*10){
                // The press and lock state are rechecked when the message fires, because the press
                // may have ended during the 1500 ms delay.
                if (isDown&&bean.type=="1"&&bean.is_unlock=="0") {
                    time = 5
                    tv_time?.visibility = View.VISIBLE
                    tv_time?.text = "${time}s"

                        // Unlocks on the server and shows the clear image, then posts an EventBus
                        // event so other screens can react.
                        unlock_member_photo("1")
                        XImage.loadImage(iv_img!!, imgUrl)
                        rl_destruction?.visibility = View.GONE
                        var event = MessageEvent()
                        event.setMesage("解锁照片")
                        EventBus.getDefault().post(event)
                    // Starts the one-second ticks. From 5 it takes five decrements to reach 0 and
                    // a sixth tick to burn the photo, about 6 seconds in all.
                    sendEmptyMessageDelayed(19, 1000)

                }
            }else if (msg.what == 19) {
                if (time==0){
                    isDown=false
                    // Setting is_unlock to "1" on the bean stops later presses from arming the
                    // timer again.
                    bean.is_unlock = "1"
                    XImage.loadImageBlur(iv_img!!, imgUrl)
                    rl_destruction?.visibility = View.VISIBLE
                    tv_3!!.text = "照片已焚毁"
                    tv_4!!.visibility = View.GONE
                    tv_time?.visibility = View.GONE
                }else{
                    time--
                    tv_time?.text = "${time}s"
                    sendEmptyMessageDelayed(19, 1000)
                }
            }
        }
    }

    /**
     * Posts the user token and the entry id, as album_id, to the unlock endpoint, and tags the
     * request with context.
     */
    fun unlock_member_photo(type: String) {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        params.put("album_id", bean.id)

        OkGo.post<BaseResponse<Void>>("https://api.photoapp.example/index.php/Api/MemberAlbum/unlock_member_photo")
                .tag(context)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(context, true) {
                    override fun onSuccess(response: BaseResponse<Void>?) {

                    }
                })
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                x1 = event.x
                y1 = event.y

                System.out.println("222"+bean.type + bean.is_unlock + ":" + bean.id + ":")

                if (bean.type == "1" && bean.is_unlock == "0") {
                    isDown = true
                    handler.sendEmptyMessageDelayed(vp.currentItem*10, 1500)
                }


            }
            MotionEvent.ACTION_MOVE -> {
                x2 = event.x
                y2 = event.y
                if (Math.abs(x1 - x2) > 10) {
                    handler.removeMessages(vp.currentItem*10)
                    isDown = false
                }
                if (Math.abs(y1 - y2) > 10) {
                    handler.removeMessages(vp.currentItem*10)
                    isDown = false
                }
            }
            MotionEvent.ACTION_UP -> {
                handler.removeMessages(vp.currentItem*10)
                isDown = false
                // Releasing the image also finishes the host activity, so context must be a
                // LookPhotoActivity here.
                time = 0
                (context as LookPhotoActivity).finish()
            }
        }
        // Returning true consumes the down event, which this listener needs in order to keep
        // receiving the move and up events.
        return true
    }

}
