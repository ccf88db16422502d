package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.sse.EventSource;

/**
 * One exchange with the AI: the user's text (typed, or recognised from the voice recorded for
 * it), and the AI's reply as it streams in, cut into sentences for speaking. The watch serial is
 * the chat number the daily quota is counted by.
 */
public class ChatDialogue {
    static final int STATE_NEW = 0;
    static final int STATE_RECORDING = 1;
    static final int STATE_RECORDED = 2;
    static final int STATE_FINISHED = 3;

    /** What ends a sentence: a mark of Chinese or Western text, or a new line. */
    private static final String SENTENCE_ENDS = "。！？；!?;\n";

    private final int id;
    private final String chatNumber;
    private final ChatScene scene;
    private final MessageListType listType = MessageListType.UserList.INSTANCE;
    private final StringBuilder replyText = new StringBuilder();
    private final StringBuilder pendingSentence = new StringBuilder();
    private final List<String> sentences = new ArrayList<>();
    private final ByteArrayOutputStream voice = new ByteArrayOutputStream();
    private String resultText = "";
    private int state = STATE_NEW;
    private volatile boolean cancelled;
    private volatile boolean responseDone;
    private ChatSseClient.ChatStreamCallback callback;
    private EventSource eventSource;

    ChatDialogue(int id, String chatNumber, ChatScene scene) {
        this.id = id;
        this.chatNumber = chatNumber;
        this.scene = scene;
    }

    public int getId() {
        return id;
    }

    public int id() {
        return id;
    }

    public String chatNumber() {
        return chatNumber;
    }

    public ChatScene scene() {
        return scene;
    }

    public MessageListType getListType() {
        return listType;
    }

    /** The user's text, sent as the content of the request. */
    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText == null ? "" : resultText;
    }

    public String content() {
        return resultText;
    }

    public StringBuilder getReplyText() {
        return replyText;
    }

    public List<String> getSentences() {
        return sentences;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isResponseDone() {
        return responseDone;
    }

    public void setResponseDone(boolean responseDone) {
        this.responseDone = responseDone;
    }

    public ChatSseClient.ChatStreamCallback callback() {
        return callback;
    }

    void setCallback(ChatSseClient.ChatStreamCallback callback) {
        this.callback = callback;
    }

    public synchronized void setEventSource(EventSource eventSource) {
        this.eventSource = eventSource;
        if (cancelled && eventSource != null) eventSource.cancel();
    }

    /** Ends the exchange: no more is sent, and a stream still open is closed. */
    synchronized void cancel() {
        cancelled = true;
        if (eventSource != null) eventSource.cancel();
    }

    boolean isNew() {
        return state == STATE_NEW && !cancelled;
    }

    /** Ready for a new recording: voice kept from before is dropped. */
    public synchronized void prepare() {
        voice.reset();
        state = STATE_NEW;
    }

    /** The watch records the voice of this dialogue. */
    public synchronized void start() {
        state = STATE_RECORDING;
    }

    synchronized void appendVoice(byte[] data) {
        if (state == STATE_RECORDING && data != null) voice.write(data, 0, data.length);
    }

    synchronized void endRecord() {
        if (state == STATE_RECORDING) state = STATE_RECORDED;
    }

    synchronized byte[] voiceData() {
        return voice.toByteArray();
    }

    /** The user's text is known: the voice is no longer needed. */
    public synchronized void finish() {
        state = STATE_FINISHED;
        voice.reset();
    }

    /**
     * Adds a chunk of the reply. Returns the sentences that the chunk completed (at the end of the
     * reply, whatever is left), or null when none was completed.
     */
    public synchronized String appendText(String text, boolean done) {
        replyText.append(text);
        pendingSentence.append(text);
        int end = pendingSentence.length();
        if (!done) {
            end = 0;
            for (int i = pendingSentence.length() - 1; i >= 0; i--) {
                char c = pendingSentence.charAt(i);
                boolean stop = SENTENCE_ENDS.indexOf(c) >= 0
                        || (c == '.' && i + 1 < pendingSentence.length() && Character.isWhitespace(pendingSentence.charAt(i + 1)));
                if (stop) {
                    end = i + 1;
                    break;
                }
            }
        }
        String sentence = pendingSentence.substring(0, end).trim();
        pendingSentence.delete(0, end);
        if (sentence.isEmpty()) return null;
        sentences.add(sentence);
        return sentence;
    }
}
