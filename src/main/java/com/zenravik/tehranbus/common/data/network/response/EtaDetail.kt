/*
 * Holds one arrival estimate as text and number; etaValue reads a null ETAValue as 0.
 */
package com.zenravik.tehranbus.common.data.network.response

data class EtaDetail(
  var ETA: String,
  var ETAValue: Int?,
  var ETAValueText:String,
  val NickName: String? = ""
) {
  val etaString get()=ETA
  val etaValue get()=ETAValue?: 0
}
