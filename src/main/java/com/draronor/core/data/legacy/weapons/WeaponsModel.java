/*
 * Plain holder for one weapons, locker or mainweapons row: each getter returns what its setter
 * last stored, with no parsing of the text ids, and every field is null until set.
 */
package com.draronor.core.data.legacy.weapons;

/**
 * One row of the weapons, locker or mainweapons tables of WeaponsDBORM. Every id is kept as text,
 * the way the rows are read back with Cursor.getString.
 */
public class WeaponsModel {

    /**
     * Ids compare as strings, so "07" and "7" are different values here; using one as a number
     * needs an explicit parse.
     */
    private String id;
    private String weaponId;
    private String weaponTypeId;
    private String weaponSubtypeId;
    private String weaponTypeName;
    private String weaponSubtypeName;
    /**
     * The two image URLs are stored as given; nothing here checks or loads them.
     */
    private String weaponImageUrl;
    private String weaponSubtypeImageUrl;
    private String profileId;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWeaponId() {
        return weaponId;
    }

    public void setWeaponId(String weaponId) {
        this.weaponId = weaponId;
    }

    public String getWeaponTypeId() {
        return weaponTypeId;
    }

    public void setWeaponTypeId(String weaponTypeId) {
        this.weaponTypeId = weaponTypeId;
    }

    public String getWeaponSubtypeId() {
        return weaponSubtypeId;
    }

    public void setWeaponSubtypeId(String weaponSubtypeId) {
        this.weaponSubtypeId = weaponSubtypeId;
    }

    public String getWeaponTypeName() {
        return weaponTypeName;
    }

    public void setWeaponTypeName(String weaponTypeName) {
        this.weaponTypeName = weaponTypeName;
    }

    public String getWeaponSubtypeName() {
        return weaponSubtypeName;
    }

    public void setWeaponSubtypeName(String weaponSubtypeName) {
        this.weaponSubtypeName = weaponSubtypeName;
    }

    public String getWeaponImageUrl() {
        return weaponImageUrl;
    }

    public void setWeaponImageUrl(String weaponImageUrl) {
        this.weaponImageUrl = weaponImageUrl;
    }

    public String getWeaponSubtypeImageUrl() {
        return weaponSubtypeImageUrl;
    }

    public void setWeaponSubtypeImageUrl(String weaponSubtypeImageUrl) {
        this.weaponSubtypeImageUrl = weaponSubtypeImageUrl;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
