package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model

/**
 * One entry of the group list: type 2 is a group with its invite link, type 4 a section header
 * (name only, empty url).
 */
class GroupInfo(val url: String, val name: String, val type: Int)
