/*
 * Response model pairing a list of message strings with a status string.
 */
package javabeans

data class mailSignBean(
    val message: List<String>,
    val status: String
)
