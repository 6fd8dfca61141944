/*
 * Maps the user-info response: code, msg and a DataBean holding the user record, invite counts and
 * invite-code details. Property names are used directly as JSON keys. Int fields such as
 * is_expired, wx_user and is_new_user read as 0 when absent. Amounts and times such as point,
 * balance and expire_time are kept as strings.
 */
package com.belvitec.godTurtle.tv.mvp.model.entity

class UserInfoEntity {
    var code = 0
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var user: UserBean? = null
        var invite_count = 0
        var wx_user = 0
        var invite_code: InviteCodeBean? = null
        var invite_point: String? = null
        var invite_rules: String? = null
        var invite_rules_en: String? = null
        /**
         * Declared as Any, so its JSON type is not fixed and readers must check it before use.
         */
        var inviter_code: Any? = null
        var is_new_user = 0

        class UserBean {
            var id: String? = null
            var unique_id: String? = null
            var point: String? = null
            var code: String? = null
            var email: String? = null
            var balance: String? = null
            var expire_time: String? = null
            var create_time: String? = null
            var phone: String? = null
            var client_ip: String? = null
            var max_online: String? = null
            var is_expired = 0
        }

        class InviteCodeBean {
            var code: String? = null
            var time: String? = null
            var click_count: String? = null
            var register_count: String? = null
        }
    }
}
