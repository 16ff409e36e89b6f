/*
 * Response model holding contactless delivery flags under data, plus a status string.
 */
package javabeans

data class MailSettingBean(
    val `data`: Data,
    val status: String?
) {
    data class Data(
        val ContactlessDeliveryEnabled: Int,
        val ContactlessDeliveryPhotoRequired: Int
    )
}
