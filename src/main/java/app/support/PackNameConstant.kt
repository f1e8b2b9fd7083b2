/*
 * Holds fixed sets of Android package names in a singleton object for lookup by exact string.
 * Callers test membership with contains, which a HashSet answers without scanning the list. A
 * package can sit in more than one set; the supercell entries, for instance, appear both in
 * BLACK_APP_PKG and RECOMMEND_GAME_APP. Every set is a mutable HashSet shared by all callers, so
 * any add or remove is visible everywhere the object is read.
 */
package app.support

object PackNameConstant {
    /**
     * Matching is whole-string and case-sensitive, so each entry matches only a package name with
     * exactly the same characters. A comma inside an entry stays part of that one string and is
     * not split.
     */
    val BLACK_APP_PKG = hashSetOf(
        "com.whatsapp",
        "com.facebook.katana",
        "com.facebook.orca",
        "com.tencent.mm",
        "jp.naver.line.android",
        "com.twitter.android",
        "com.instagram.android",
        "com.viber.voip",
        "kik.android",
        "com.snapchat.android",
        "com.bsb.hike",
        "com.tinder",
        "com.immomo.momo",
        "com.tencent.mobileqqi",
        "com.tencent.mobileqq",
        "com.zing.zalo",
        "com.vkontakte.android",
        "ru.ok.android",
        "com.beetalk",
        "com.tumblr",
        "com.pinterest",
        "com.sina.weibo",
        "com.zhihu.android",
        "com.quora.android",
        "com.p1.mobile.putong",
        "com.weico.international",
        "com.linkedin.android",
        "com.facebook.Mentions",
        "hellomobile.hello",
        "tv.mixch.android",
        "com.unearby.sayhi",
        "com.paypal.android.p2pmobile",
        "com.ebay.mobile",
        "com.joelapenna.foursquared",
        "com.yelp.android",
        "com.ted.android",
        "tv.twitch.android.app",
        "org.telegram.messenger",
        "com.line.linechat.callfreemessages",
        "com.netflix.mediaclient",
        "sk.shortcut.messenger",
        "com.sec.chaton",
        "com.anoac.litemess",
        "com.textfun.text.free.call",
        "com.skype.android.qik",
        "com.facechat.android",
        "com.facebook.lite",
        "com.link.messages.sms",
        "caller.id.phone.number.block",
        "com.textmeinc.textme",
        "com.palringo.android, com.appredeem.smugchat",
        "hoahong.facebook.messenger",
        "com.futurebits.instamessage.free",
        "com.auratechie.freemessengerfacebookguide",
        "org.solovyev.android.messenger",
        "net.daum.android.air",
        "cordproject.cord",
        "com.minus.android",
        "com.sgiggle.production",
        "de.shapeservices.impluslite",
        "com.inbox.boro.lite",
        "com.icq.mobile.client",
        "com.rounds.android",
        "com.imo.android.imoim",
        "com.chopchat.mobile",
        "com.outfit7.tomsmessengerfree",
        "com.nimbuzz",
        "com.aleskovacic.messenger",
        "com.skype.raider",
        "com.yahoo.mobile.client.android.im",
        "com.kakao.talk",
        "com.tenthbit.juliet",
        "ch.threema.app",
        "com.supercell.clashofclans",
        "com.supercell.clashroyale",
        "com.facebook.mlite",
        "com.xd.helloarm64.helloarm64",
        "com.bbm"
    )
    /**
     * Compile-time constants are inlined at each use site. Keeping them as the source for
     * IM_APP_PKGS keeps those entries spelled exactly as in BLACK_APP_PKG.
     */
    const val WA = "com.whatsapp"
    const val FB = "com.facebook.katana"
    const val INS = "com.instagram.android"
    const val SC = "com.snapchat.android"
    const val TT = "com.twitter.android"

    /**
     * All three members also appear in BLACK_APP_PKG, so any package found here is found there
     * too.
     */
    val IM_APP_PKGS = hashSetOf(
        WA,
        FB,
        INS,
    )

    //推荐游戏App
    val RECOMMEND_GAME_APP = hashSetOf(
        "com.supercell.clashofclans",//部落冲突
        "com.supercell.clashroyale",//皇室战争
        "com.mobile.legends",//传奇
        "com.octro.teenpatti",//现金扎金花
        "com.igg.android.lordsmobile",
        "com.mobile.legends",
    )

    /**
     * A one-element set; membership is true only for that exact name, not for the com.whatsapp
     * package it extends.
     */
    val RECOMMEND_IM_APP = hashSetOf<String>(
        "com.whatsapp.wallpaper"
    )
}
