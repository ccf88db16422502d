package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Stand-in for the WeChat Sport link page: linking the steps to WeChat needs WeChat's sign-in
 * service, which this build cannot reach, so the page only says the link is not available.
 */
class WechatSportFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.wechat_sport, container, false)
        val titleBar = TitleBarBinding.bind(root.findViewById(R.id.titleBar))
        titleBar.tvTitle.setText(R.string.wechat_sport_title)
        titleBar.ivBack.setOnClickListener { activity?.finish() }
        return root
    }
}
