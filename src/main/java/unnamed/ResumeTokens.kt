package unnamed

object ResumeTokens {
    /**
     * Exposed to Java as a static field, one shared instance.
     */
    @JvmField
    val resumeToken = ResumeToken("RESUME_TOKEN")
}
