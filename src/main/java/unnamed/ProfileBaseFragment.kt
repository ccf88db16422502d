/*
 * Base fragment for profile screens: it routes menu entry types to content screens and fills an
 * optional head image and name view from user info. Subclasses register the views through the
 * setters, and until then updateUserInfo leaves them untouched. Some targets come from the app
 * router's route provider and are skipped when the provider or the route is null.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.user.MiviRaUserInfo

abstract class ProfileBaseFragment: BaseFragment() {
    private var headImage:ImageView?=null
    private var nameView:TextView?=null
    fun setHeadImage(headImage:ImageView?){
        this.headImage=headImage
    }
    fun setNameView(nameView:TextView?){
        this.nameView=nameView
    }
    /**
     * About, GoogleFit and Information open only when the route provider supplies a route class;
     * types without a branch do nothing.
     */
    fun navigate(type: ChartStore)
    {
        val mq=AppRouter.instance.routeProvider
        when(type){
            ChartStore.Information->{
                openInformation()
            }
            ChartStore.Rank->{
                // Like openInformation, these branches use requireContext, which throws when the
                // fragment is not attached.
                ContentActivity.start(requireContext(),UserRankFragment::class.java.canonicalName)
            }
            ChartStore.Setting ->{
                ContentActivity.start(requireContext(),SettingsFragment::class.java.canonicalName)
            }
            ChartStore.Feedback->{
                ContentActivity.start(requireContext(),FeedbackFragment::class.java.canonicalName)
            }
            ChartStore.About ->{
                mq?.aboutRoute?.let { ContentActivity.start(requireContext(), it.canonicalName)
                }
            }
            ChartStore.WechatSport ->{
                ContentActivity.start(requireContext(),WechatSportFragment::class.java.canonicalName)
            }
            ChartStore.GoogleFit ->{
                mq?.googleFitRoute?.let {
                    ContentActivity.start(requireContext(), it.canonicalName)
                }
            }
            ChartStore.BackgroundProtect ->{
                ContentActivity.start(requireContext(),BackgroundProtectFragment::class.java.canonicalName)
            }
            ChartStore.UsageGuideline ->{
                ContentActivity.start(requireContext(),UsageGuideFragment::class.java.canonicalName)
            }
            else->{

            }
        }
    }
    fun openInformation() {
        val mq=AppRouter.instance.routeProvider
        mq?.informationRoute?.let { ContentActivity.start(requireContext(), it.canonicalName)
        }

    }
    /**
     * The head image loads with the start value of the router's image config, and the name view
     * shows the display name.
     */
    fun updateUserInfo(userInfo:MiviRaUserInfo) {
        Logger.tag("User").log(3, "updateUserInfo : $userInfo")
        headImage?.let {
            val config=AppRouter.instance.imageConfig
            ActivityTracker.instance.loadImage(
                userInfo.headImg,this, it,1,
                config.start)
        }
        nameView?.setText(getDisplayName(userInfo))
    }
    /**
     * A null or empty nickname falls back to the default nickname string resource; subclasses may
     * override this choice.
     */
    open fun getDisplayName(userInfo:MiviRaUserInfo):String {
        var name=userInfo.nickName
        if (name==null || name.isEmpty()){
            name=getString(
                StringResourceIds.defaultNickName
            )
        }
        return name!!
    }

    companion object
}
