/*
 * Shares one BracketedText for RESUME_TOKEN as a Java static field.
 */
package unnamed

object ResumeTokens {
    @JvmField
    val resumeToken = BracketedText("RESUME_TOKEN")
}
