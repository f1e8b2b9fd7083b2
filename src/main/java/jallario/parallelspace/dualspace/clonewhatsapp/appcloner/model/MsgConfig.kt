package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model

/** One key/value pair of a pushed message's data. */
class MsgConfig(val key: String, val value: String?)
