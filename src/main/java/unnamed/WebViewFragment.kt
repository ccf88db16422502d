/*
 * Shows a URL in a WebView under a title bar, opened inside ContentActivity with the title and url
 * passed as fragment arguments.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jieli.healthaide.ui.ContentActivity

class WebViewFragment : BaseFragment(), EventBus.Listener {
    private var binding: WebViewBinding? = null

    companion object {
        fun launch(context: Context, title: String, url: String) {
            val bundle = Bundle().apply {
                putString("title", title)
                putString("url", url)
            }
            // ContentActivity receives the fragment's canonical class name together with the
            // bundle.
            ContentActivity.startContentActivity(
                context,
                WebViewFragment::class.java.canonicalName,
                bundle
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return try {
            binding = WebViewBinding.inflate(inflater, container, false)
            val b = binding ?: return null
            b.root
        } catch (e: Exception) {
            // An inflation error is logged, and the fragment then has no view.
            Logger.log(6, "", e)
            null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // Without a binding or arguments the view stays unconfigured; a missing title or url
        // defaults to an empty string.
        arguments ?: return
        val url = requireArguments().getString("url") ?: ""
        val title = requireArguments().getString("title") ?: ""

        // Reuse common header
        val header = binding.content
        header.backButton.setOnClickListener { onBackClick(it) }
        header.titleText.text = title

        // An empty url leaves the WebView unloaded.
        if (url.isNotEmpty()) {
            binding.webView.loadUrl(url)
        }
    }

    private fun onBackClick(view: View) {
        // Back goes through the activity's OnBackPressedDispatcher, so any enabled back callbacks
        // run before the default back action.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override fun onEventReceived(bt: AppEvent) {

    }
}
