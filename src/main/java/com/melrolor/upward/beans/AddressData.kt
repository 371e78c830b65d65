/*
 * Holds one address entry; select defaults to false and, as a constructor property, changes equals
 * and hashCode results when toggled.
 */
package com.melrolor.upward.beans

data class AddressData(
        val code: String,
        val codeType: Int,
        val id: Int,
        val name: String,
        val parentCode: String,
        val townTypeCode: Int,
        var select: Boolean = false
)
