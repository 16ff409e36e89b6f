/*
 * Pairs a status string with a list of package records, where each record carries one nullable
 * field per attribute plus a local selection flag.
 */
package javabeans

import java.util.ArrayList

/**
 * Both properties are read-only references, but msg is a mutable ArrayList, so records can still
 * be added or removed after construction; the generated equals compares the whole list element by
 * element.
 */
data class getPackageDataBean(
    val msg: ArrayList<Msg>,
    val status: String
){
    /**
     * Only is_privacy and overdue are typed Int? and contactless_delivery_detail is Any?; every
     * other field is String?. Because check sits in the constructor, it takes part in equals,
     * hashCode and copy, so two records that differ only in check compare unequal. It is the only
     * parameter with a default, so callers may omit it and get false.
     */
    data class Msg(
        var box_no: String?,
        var card_id: String?,
        var cby: String?,
        var comid: String?,
        var contactless_delivery: String?,
        var contactless_delivery_detail: Any?,
        var currency: String?,
        var del_remark: String?,
        var extcode: String?,
        var extcode_tmp: String?,
        var hid: String?,
        var ident_qr: String?,
        var iintid: String?,
        var iintid2: String?,
        var img_receiver: String?,
        var intcode: String?,
        var intcode_name: String?,
        var is_del: String?,
        var is_privacy: Int?,
        var item_entrusted_date: String?,
        var item_img: String?,
        var item_name: String?,
        var item_state: String?,
        var item_storage_type: String?,
        var lot: String?,
        var notified: String?,
        var operator_in: String?,
        var operator_out: String?,
        var overdue: Int?,
        var pstate: String?,
        var ptype: String?,
        var ptype_name: String?,
        var rec_datetime: String?,
        var receiver: String?,
        var receiver_phone: String?,
        var receiver_privacy: String?,
        var release_datetime: String?,
        var remark: String?,
        var remark2: String?,
        var remark3: String?,
        var remark4: String?,
        var remark_display: String?,
        var sender_addr: String?,
        var sender_phone: String?,
        var sender_privacy: String?,
        var sign: String?,
        var source: String?,
        var state_tolong: String?,
        var to_read: String?,
        var token: String?,
        var uby: String?,
        var update_at: String?,
        var check:Boolean=false
    )
}
