/*
 * Holds one tracked record plus a seal, a digest over type, key, data and mixer used to check that
 * a stored record has not changed. Call updateSeal after these fields change; otherwise
 * isSealValid reports false. Persistence goes through a TrackItemStore given by setStore, which
 * must be called before save or remove. Equality and hashing cover id, every string field and the
 * seal, but not the store.
 */
package net.talveren.asdk.core.track;

import java.security.NoSuchAlgorithmException;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.crypto.Digest;

/**
 * An item of track data.
 */
final class TrackItem {

    public TrackItem(String userId, String type, String key, String data,
            String mixer, String uploaderClzName) {
        super();
        this.userId = userId;
        this.type = type;
        this.key = key;
        this.data = data;
        this.mixer = mixer;
        this.uploaderClzName = uploaderClzName;
    }

    /**
     * Defaults to zero and takes part in equals and hashCode.
     */
    public int id;
    public String userId;
    public String type;
    public String key;
    public String data;
    public String mixer;
    /**
     * Set only by updateSeal; the constructor leaves it null.
     */
    public String seal;
    public String uploaderClzName;

    // Digest over type, key, data and mixer; empty when the algorithm is unavailable.
    private String sign(){
        // A null field is appended as the text "null", so null and "null" produce the same digest.
        StringBuilder sb = new StringBuilder();
        sb.append(type);
        sb.append(key);
        sb.append(data);
        sb.append(mixer);
        String sha;
        try {
            sha = Digest.digest(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            // On failure the empty result is returned, and updateSeal stores it as the seal.
            sha = "";
            Logger.error("TrackItem", "Sign TrackItem error: " + e.getMessage());
        }
        return sha;
    }

    public void updateSeal(){
        seal = sign();
    }

    private TrackItemStore store;

    public void setStore(TrackItemStore store) {
        this.store = store;
    }

    public boolean isSealValid(){
        // Recomputes the digest from the current fields and compares it with the stored seal, so
        // any change to type, key, data or mixer since the last updateSeal makes this false.
        String sig = sign();
        return sig.equals(seal);
    }

    public void save() {
        // Throws NullPointerException if setStore was never called; the same holds for remove.
        store.saveItem(this);
    }

    public void remove() {
        store.deleteItem(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrackItem item = (TrackItem) o;

        if (id != item.id) return false;
        if (userId != null ? !userId.equals(item.userId) : item.userId != null) return false;
        if (data != null ? !data.equals(item.data) : item.data != null) return false;
        if (key != null ? !key.equals(item.key) : item.key != null) return false;
        if (mixer != null ? !mixer.equals(item.mixer) : item.mixer != null) return false;
        if (seal != null ? !seal.equals(item.seal) : item.seal != null) return false;
        if (type != null ? !type.equals(item.type) : item.type != null) return false;
        if (uploaderClzName != null ? !uploaderClzName.equals(item.uploaderClzName)
                : item.uploaderClzName != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares with the usual multiplier of 31, so equal
        // items hash alike.
        int result = id;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (seal != null ? seal.hashCode() : 0);
        result = 31 * result + (mixer != null ? mixer.hashCode() : 0);
        result = 31 * result + (uploaderClzName != null ? uploaderClzName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("TrackItem");
        sb.append("{id=").append(id).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", key='").append(key).append('\'');
        sb.append(", data='").append(data).append('\'');
        sb.append(", mixer='").append(mixer).append('\'');
        sb.append(", seal='").append(seal).append('\'');
        sb.append(", uploaderClzName='").append(uploaderClzName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
