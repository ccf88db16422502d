/*
 * Gives the AI chat screen's code typed access to its views: the title bar through its own
 * TitleBarBinding, the message list, and the controls and containers of both the text-input and
 * voice-input modes. Every lookup runs once in the private constructor, and the fields are final
 * for the binding's life. Views typed as plain View give callers only View methods; btnVoice,
 * etInput and ivVoiceAnim keep their widget types.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_chat_ai (written by hand: the build has no view-binding generator). */
public final class FragmentChatAiBinding implements ViewBinding {
    private final View rootView;
    public final TitleBarBinding tb;
    public final RecyclerView rvChatList;
    public final View ivTextInput;
    public final View ivVoiceInput;
    public final View ivSend;
    public final TextView btnVoice;
    public final View llVoiceMode;
    public final View rlInputMode;
    public final EditText etInput;
    public final View rlVoiceContent;
    public final ImageView ivVoiceAnim;

    private FragmentChatAiBinding(View rootView) {
        this.rootView = rootView;
        this.tb = TitleBarBinding.bind(rootView.findViewById(R.id.tb));
        this.rvChatList = rootView.findViewById(R.id.rvChatList);
        this.ivTextInput = rootView.findViewById(R.id.ivTextInput);
        this.ivVoiceInput = rootView.findViewById(R.id.ivVoiceInput);
        this.ivSend = rootView.findViewById(R.id.ivSend);
        this.btnVoice = rootView.findViewById(R.id.btnVoice);
        this.llVoiceMode = rootView.findViewById(R.id.llVoiceMode);
        this.rlInputMode = rootView.findViewById(R.id.rlInputMode);
        this.etInput = rootView.findViewById(R.id.etInput);
        this.rlVoiceContent = rootView.findViewById(R.id.rlVoiceContent);
        this.ivVoiceAnim = rootView.findViewById(R.id.ivVoiceAnim);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Wraps a view already inflated from fragment_chat_ai. Plain fields whose ids are missing from
     * it stay null, as findViewById returns null for them.
     */
    public static FragmentChatAiBinding bind(View rootView) {
        return new FragmentChatAiBinding(rootView);
    }

    public static FragmentChatAiBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the binding searches the new root itself; attachToParent
        // true then adds it and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_chat_ai, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentChatAiBinding(root);
    }
}
