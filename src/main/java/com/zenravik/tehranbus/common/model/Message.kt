/*
 * Holds one message's fields and offers two comparisons: equalsId matches on ID alone, while
 * equalsContent requires every field to match.
 */
package com.zenravik.tehranbus.common.model

data class Message(val ID: Long,
                   val SenderUserID: Long,
                   val SenderTitle: String, val MessageTitleID: Int,
                   val MessageTitle: String,
                   val MessageBody: String, val SentDatePersian:String, val IsRead: Boolean, val RepliedFor:Long){
    /**
     * ID is checked first, so a differing ID skips the remaining checks; since all nine
     * constructor fields are compared, the result matches the data-class equals.
     */
    fun equalsContent(other: Message): Boolean{
        return equalsId(other)
                && this.SenderUserID==other.SenderUserID
                && this.SenderTitle == other.SenderTitle
                && this.MessageTitleID == other.MessageTitleID
                && this.MessageTitle == other.MessageTitle
                && this.MessageBody == other.MessageBody
                && this.SentDatePersian == other.SentDatePersian
                && this.IsRead == other.IsRead
                && this.RepliedFor == other.RepliedFor
    }
    fun equalsId(other: Message): Boolean{
        return this.ID==other.ID
    }
}
