package unnamed

/**
 * What the watch's player does: its play mode, the storage it plays from and whether it plays
 * (statusInfo), and the file it plays (nameInfo); either part may come alone.
 */
class MusicPlayState(val mode: Int, val statusInfo: StatusInfo?, val nameInfo: NameInfo?) {

    class StatusInfo(val currentDev: Int, val isPlay: Boolean)

    class NameInfo(val cluster: Int)
}
