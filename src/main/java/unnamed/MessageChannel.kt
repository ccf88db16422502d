package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * 定义消息通道接口，继承自 CoroutineScope 和 FlowSink 接口
 *
 * @param E 消息通道所处理消息的类型
 */
interface MessageChannel<E> : CoroutineScope, FlowSink<E> {}
