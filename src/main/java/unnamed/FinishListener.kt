package unnamed

/**
 * 任务完成监听, 任务结束(成功或失败)时回调一次
 */
fun interface FinishListener {
    fun onFinish()
}
