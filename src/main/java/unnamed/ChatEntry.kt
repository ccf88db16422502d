package unnamed

/**
 * A message of a dialogue as the view model hands it on: the dialogue id, the list it goes to, who
 * wrote it and its text.
 */
class ChatEntry(val id: Int, val listType: MessageListType, val role: ChatRole, val text: StringBuilder)
