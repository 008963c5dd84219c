/*
 * Holds the string identifiers for subscription products and their offer tags as compile-time
 * constants, plus SUB_STATE, the only value here that contains a space.
 */
package com.draronor.core.constants

object SubscriptionConstants {
    const val SUB_STATE = "sub state"

    /**
     * Constant names and their values do not always line up, as PRODUCT_SUB_PRO_01262021 shows, so
     * anything matched against these should compare the value, not the name.
     */
    const val PRODUCT_SUB_UNLIMITED_PARCEL = "unlimited_parcel_87"
    const val PRODUCT_SUB_AD_FREE = "ad_free_89"
    const val PRODUCT_SUB_UNLIMITED_PARCEL_228 = "unlimited_parcel_228"
    const val PRODUCT_SUB_AD_FREE_228 = "ad_free_228"
    const val PRODUCT_SUB_PRO = "pro"
    const val PRODUCT_SUB_PRO_01262021 = "premium_2021_01_26"
    const val PRODUCT_SUB_PRO_WHITETAIL_2022 = "pro_whitetail_2022"

    /**
     * These five product values end in 10 through 30 in steps of five; both tag groups below add a
     * 50off tag that has no product value here.
     */
    const val PRODUCT_SUB_PRO_30_DISCOUNT_10 = "pro_30_discount_10"
    const val PRODUCT_SUB_PRO_30_DISCOUNT_15 = "pro_30_discount_15"
    const val PRODUCT_SUB_PRO_30_DISCOUNT_20 = "pro_30_discount_20"
    const val PRODUCT_SUB_PRO_30_DISCOUNT_25 = "pro_30_discount_25"
    const val PRODUCT_SUB_PRO_30_DISCOUNT_30 = "pro_30_discount_30"

    const val OFFER_TAG_PRO_10OFF = "pro-10off"
    const val OFFER_TAG_PRO_15OFF = "pro-15off"
    const val OFFER_TAG_PRO_20OFF = "pro-20off"
    const val OFFER_TAG_PRO_25OFF = "pro-25off"
    const val OFFER_TAG_PRO_30OFF = "pro-30off"
    const val OFFER_TAG_PRO_50OFF = "pro-50off"

    const val OFFER_TAG_PRO_WHITETAIL_10OFF = "pro-whitetail-10off"
    const val OFFER_TAG_PRO_WHITETAIL_15OFF = "pro-whitetail-15off"
    const val OFFER_TAG_PRO_WHITETAIL_20OFF = "pro-whitetail-20off"
    const val OFFER_TAG_PRO_WHITETAIL_25OFF = "pro-whitetail-25off"
    const val OFFER_TAG_PRO_WHITETAIL_30OFF = "pro-whitetail-30off"
    const val OFFER_TAG_PRO_WHITETAIL_50OFF = "pro-whitetail-50off"
}
