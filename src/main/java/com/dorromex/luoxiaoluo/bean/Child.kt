/*
 * Immutable record of one child, tied to a parent through parent_id.
 */
package com.dorromex.luoxiaoluo.bean

data class Child(
    val id:String,
    val name:String,
    val parent_id:String
)
