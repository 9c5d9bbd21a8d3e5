/*
 * Outcome codes a sender reports through ExecuteResult, covering success, cancellation and
 * specific failures.
 */
package net.norrilor.moonshot_one.sender

enum class ExecuteResultError {
    /// キャンセルした
    CANCELLED,
    /// 成功
    SUCCESS,
    /// 不明なエラー
    UNKNOWN,
    NOT_INSTALL_SALESFORCE,
    /// 有効なメールアドレスが求められた場合
    INVALID_EMAIL_ADDRESS,
    NO_SUCH_COLUMN_DEPARTMENT,
    NO_ADDRESS,

}
