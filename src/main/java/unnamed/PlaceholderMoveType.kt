/*
 * Enum with three constants naming where a move starts and ends.
 */
package unnamed

/**
 * 占位符移动事件类型
 * 分别对应：道具→占位符、占位符→道具、占位符→占位符
 */
enum class PlaceholderMoveType {
    ITEM_TO_PLACEHOLDER,
    PLACEHOLDER_TO_ITEM,
    PLACEHOLDER_POSITION_CHANGE;
}
