/*
 * Holds an ad and in-app-purchase switch configuration as a tree of boolean flags that Gson fills
 * from JSON, with each field's JSON key given by its @SerializedName rather than its Java name.
 * The top-level bean owns five optional sections, each a static nested class mapping one JSON
 * object, and each section is a flat set of booleans with plain getters and setters. Nothing here
 * computes or validates anything. A missing key leaves its boolean false and its section field
 * null, so readers must null-check a section before reading its flags.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model;

import com.google.gson.annotations.SerializedName;

/**
 * Root of the JSON document, keyed app_open_ad, banner_ad, iap_guide, inter_ad and native_ad. A
 * Java field can be renamed freely only while its annotation keeps the same key.
 */
public class AdControlBean {
  @SerializedName("app_open_ad")
  private AppOpenAd appOpenAd;

  @SerializedName("banner_ad")
  private BannerAd bannerAd;

  @SerializedName("iap_guide")
  private IapGuide iapGuide;

  @SerializedName("inter_ad")
  private InterAd interAd;

  @SerializedName("native_ad")
  private NativeAd nativeAd;

  /**
   * Returns null when the JSON had no app_open_ad object, because an object field Gson never
   * writes keeps Java's null default. The same holds for the other four section getters.
   */
  public AppOpenAd getAppOpenAd() {
    return appOpenAd;
  }

  public BannerAd getBannerAd() {
    return bannerAd;
  }

  public IapGuide getIapGuide() {
    return iapGuide;
  }

  public InterAd getInterAd() {
    return interAd;
  }

  public NativeAd getNativeAd() {
    return nativeAd;
  }

  /**
   * Stores the given reference, not a copy, so later changes to the passed section object show
   * through this bean as well.
   */
  public void setAppOpenAd(AppOpenAd appOpenAd) {
    this.appOpenAd = appOpenAd;
  }

  public void setBannerAd(BannerAd bannerAd) {
    this.bannerAd = bannerAd;
  }

  public void setIapGuide(IapGuide iapGuide) {
    this.iapGuide = iapGuide;
  }

  public void setInterAd(InterAd interAd) {
    this.interAd = interAd;
  }

  public void setNativeAd(NativeAd nativeAd) {
    this.nativeAd = nativeAd;
  }

  @Override
  public String toString() {
    // Lists interAd first, an order unlike the field declarations, and relies on each section's
    // own toString. A null section is rendered as the text null by string concatenation.
    return "AdControlBean{"
        + "interAd="
        + interAd
        + ", nativeAd="
        + nativeAd
        + ", appOpenAd="
        + appOpenAd
        + ", bannerAd="
        + bannerAd
        + ", iapGuide="
        + iapGuide
        + "}";
  }

  /**
   * Flags under app_open_ad: all_enable plus app_open, banner_open and native_open. Nothing in
   * this class combines all_enable with the others; each getter returns its own field alone.
   */
  public static class AppOpenAd {
    @SerializedName("all_enable")
    private boolean allEnable;

    @SerializedName("app_open")
    private boolean appOpen;

    @SerializedName("banner_open")
    private boolean bannerOpen;

    @SerializedName("native_open")
    private boolean nativeOpen;

    /**
     * Reads false when all_enable was absent, since a Java boolean field starts false and Gson
     * writes only the keys present in the JSON.
     */
    public boolean isAllEnable() {
      return allEnable;
    }

    public boolean isAppOpen() {
      return appOpen;
    }

    public boolean isBannerOpen() {
      return bannerOpen;
    }

    public boolean isNativeOpen() {
      return nativeOpen;
    }

    /**
     * Lets code build or override a section without JSON. The value is stored as given, with no
     * check against the other flags.
     */
    public void setAllEnable(boolean allEnable) {
      this.allEnable = allEnable;
    }

    public void setAppOpen(boolean appOpen) {
      this.appOpen = appOpen;
    }

    public void setBannerOpen(boolean bannerOpen) {
      this.bannerOpen = bannerOpen;
    }

    public void setNativeOpen(boolean nativeOpen) {
      this.nativeOpen = nativeOpen;
    }

    @Override
    public String toString() {
      return "AppOpenAd{"
          + "allEnable="
          + allEnable
          + ", appOpen="
          + appOpen
          + ", nativeOpen="
          + nativeOpen
          + ", bannerOpen="
          + bannerOpen
          + '}';
    }
  }

  /**
   * Flags under banner_ad. Every key except all_enable carries a banner_ prefix, while NativeAd
   * uses bare words for the same Java field names, so the two classes cannot share one key set.
   */
  public static class BannerAd {
    @SerializedName("all_enable")
    private boolean allEnable;

    /**
     * Field names swap the banner_ prefix for type, so typeAdd reads banner_add. When matching a
     * server key, go by the annotation, not the field name.
     */
    @SerializedName("banner_add")
    private boolean typeAdd;

    @SerializedName("banner_cloning")
    private boolean typeCloning;

    @SerializedName("banner_exit")
    private boolean typeExit;

    @SerializedName("banner_home")
    private boolean typeHome;

    @SerializedName("banner_info")
    private boolean typeInfo;

    @SerializedName("banner_opening")
    private boolean typeOpening;

    @SerializedName("banner_removing")
    private boolean typeRemoving;

    public boolean isAllEnable() {
      return allEnable;
    }

    public boolean isTypeAdd() {
      return typeAdd;
    }

    public boolean isTypeCloning() {
      return typeCloning;
    }

    public boolean isTypeExit() {
      return typeExit;
    }

    public boolean isTypeHome() {
      return typeHome;
    }

    public boolean isTypeInfo() {
      return typeInfo;
    }

    public boolean isTypeOpening() {
      return typeOpening;
    }

    public boolean isTypeRemoving() {
      return typeRemoving;
    }

    public void setAllEnable(boolean allEnable) {
      this.allEnable = allEnable;
    }

    public void setTypeAdd(boolean typeAdd) {
      this.typeAdd = typeAdd;
    }

    public void setTypeCloning(boolean typeCloning) {
      this.typeCloning = typeCloning;
    }

    public void setTypeExit(boolean typeExit) {
      this.typeExit = typeExit;
    }

    public void setTypeHome(boolean typeHome) {
      this.typeHome = typeHome;
    }

    public void setTypeInfo(boolean typeInfo) {
      this.typeInfo = typeInfo;
    }

    public void setTypeOpening(boolean typeOpening) {
      this.typeOpening = typeOpening;
    }

    public void setTypeRemoving(boolean typeRemoving) {
      this.typeRemoving = typeRemoving;
    }

    @Override
    public String toString() {
      // All eight flags appear, with typeHome printed before typeAdd, which differs from the
      // declaration order.
      return "BannerAd{"
          + "allEnable="
          + allEnable
          + ", typeHome="
          + typeHome
          + ", typeAdd="
          + typeAdd
          + ", typeInfo="
          + typeInfo
          + ", typeCloning="
          + typeCloning
          + ", typeRemoving="
          + typeRemoving
          + ", typeOpening="
          + typeOpening
          + ", typeExit="
          + typeExit
          + '}';
    }
  }

  /**
   * Flags under inter_ad: eleven booleans, namely all_enable plus ten switches keyed add_app,
   * click_add, click_app, click_status, click_sticker, enter_app, remove_app, view_group,
   * view_status and view_sticker.
   */
  public static class InterAd {
    @SerializedName("add_app")
    private boolean addApp;

    @SerializedName("all_enable")
    private boolean allEnable;

    @SerializedName("click_add")
    private boolean clickAdd;

    @SerializedName("click_app")
    private boolean clickApp;

    @SerializedName("click_status")
    private boolean clickStatus;

    @SerializedName("click_sticker")
    private boolean clickSticker;

    @SerializedName("enter_app")
    private boolean enterApp;

    @SerializedName("remove_app")
    private boolean removeApp;

    @SerializedName("view_group")
    private boolean viewGroup;

    @SerializedName("view_status")
    private boolean viewStatus;

    @SerializedName("view_sticker")
    private boolean viewSticker;

    public boolean isAddApp() {
      return addApp;
    }

    public boolean isAllEnable() {
      return allEnable;
    }

    public boolean isClickAdd() {
      return clickAdd;
    }

    public boolean isClickApp() {
      return clickApp;
    }

    public boolean isClickStatus() {
      return clickStatus;
    }

    public boolean isClickSticker() {
      return clickSticker;
    }

    public boolean isEnterApp() {
      return enterApp;
    }

    public boolean isRemoveApp() {
      return removeApp;
    }

    public boolean isViewGroup() {
      return viewGroup;
    }

    public boolean isViewStatus() {
      return viewStatus;
    }

    public boolean isViewSticker() {
      return viewSticker;
    }

    public void setAddApp(boolean addApp) {
      this.addApp = addApp;
    }

    public void setAllEnable(boolean allEnable) {
      this.allEnable = allEnable;
    }

    public void setClickAdd(boolean clickAdd) {
      this.clickAdd = clickAdd;
    }

    public void setClickApp(boolean clickApp) {
      this.clickApp = clickApp;
    }

    public void setClickStatus(boolean clickStatus) {
      this.clickStatus = clickStatus;
    }

    public void setClickSticker(boolean clickSticker) {
      this.clickSticker = clickSticker;
    }

    public void setEnterApp(boolean enterApp) {
      this.enterApp = enterApp;
    }

    public void setRemoveApp(boolean removeApp) {
      this.removeApp = removeApp;
    }

    public void setViewGroup(boolean viewGroup) {
      this.viewGroup = viewGroup;
    }

    public void setViewStatus(boolean viewStatus) {
      this.viewStatus = viewStatus;
    }

    public void setViewSticker(boolean viewSticker) {
      this.viewSticker = viewSticker;
    }

    @Override
    public String toString() {
      // Renders only allEnable, enterApp, clickApp, addApp, clickAdd and removeApp. The
      // click_status, click_sticker and three view_ flags do not appear in this text, so a log of
      // it cannot show their parsed values.
      return "InterAd{"
          + "allEnable="
          + allEnable
          + ", enterApp="
          + enterApp
          + ", clickApp="
          + clickApp
          + ", addApp="
          + addApp
          + ", clickAdd="
          + clickAdd
          + ", removeApp="
          + removeApp
          + '}';
    }
  }

  /**
   * Flags under iap_guide. Unlike the four ad sections it has no all_enable key, only
   * fast_open_info and privacy_lock_home, each read independently.
   */
  public static class IapGuide {
    @SerializedName("fast_open_info")
    private boolean fastOpenInfo;

    @SerializedName("privacy_lock_home")
    private boolean privacyLockHome;

    public boolean isFastOpenInfo() {
      return fastOpenInfo;
    }

    public boolean isPrivacyLockHome() {
      return privacyLockHome;
    }

    public void setFastOpenInfo(boolean fastOpenInfo) {
      this.fastOpenInfo = fastOpenInfo;
    }

    public void setPrivacyLockHome(boolean privacyLockHome) {
      this.privacyLockHome = privacyLockHome;
    }

    @Override
    public String toString() {
      // Prints privacyLockHome before fastOpenInfo, the reverse of the field order.
      return "IapGuide{"
          + "privacyLockHome="
          + privacyLockHome
          + ", fastOpenInfo="
          + fastOpenInfo
          + '}';
    }
  }

  /**
   * Flags under native_ad, keyed all_enable, add, cloning, exit, home, info, opening and removing.
   * Its Java fields match BannerAd one for one, so code handling both must pick the right class to
   * get the right JSON keys.
   */
  public static class NativeAd {
    @SerializedName("all_enable")
    private boolean allEnable;

    @SerializedName("add")
    private boolean typeAdd;

    @SerializedName("cloning")
    private boolean typeCloning;

    @SerializedName("exit")
    private boolean typeExit;

    @SerializedName("home")
    private boolean typeHome;

    @SerializedName("info")
    private boolean typeInfo;

    @SerializedName("opening")
    private boolean typeOpening;

    @SerializedName("removing")
    private boolean typeRemoving;

    public boolean isAllEnable() {
      return allEnable;
    }

    public boolean isTypeAdd() {
      return typeAdd;
    }

    public boolean isTypeCloning() {
      return typeCloning;
    }

    public boolean isTypeExit() {
      return typeExit;
    }

    public boolean isTypeHome() {
      return typeHome;
    }

    public boolean isTypeInfo() {
      return typeInfo;
    }

    public boolean isTypeOpening() {
      return typeOpening;
    }

    public boolean isTypeRemoving() {
      return typeRemoving;
    }

    public void setAllEnable(boolean allEnable) {
      this.allEnable = allEnable;
    }

    public void setTypeAdd(boolean typeAdd) {
      this.typeAdd = typeAdd;
    }

    public void setTypeCloning(boolean typeCloning) {
      this.typeCloning = typeCloning;
    }

    public void setTypeExit(boolean typeExit) {
      this.typeExit = typeExit;
    }

    public void setTypeHome(boolean typeHome) {
      this.typeHome = typeHome;
    }

    public void setTypeInfo(boolean typeInfo) {
      this.typeInfo = typeInfo;
    }

    public void setTypeOpening(boolean typeOpening) {
      this.typeOpening = typeOpening;
    }

    public void setTypeRemoving(boolean typeRemoving) {
      this.typeRemoving = typeRemoving;
    }

    @Override
    public String toString() {
      // Uses the same field order as BannerAd's text, so in a log the two differ only by their
      // NativeAd and BannerAd labels.
      return "NativeAd{"
          + "allEnable="
          + allEnable
          + ", typeHome="
          + typeHome
          + ", typeAdd="
          + typeAdd
          + ", typeInfo="
          + typeInfo
          + ", typeCloning="
          + typeCloning
          + ", typeRemoving="
          + typeRemoving
          + ", typeOpening="
          + typeOpening
          + ", typeExit="
          + typeExit
          + '}';
    }
  }
}
