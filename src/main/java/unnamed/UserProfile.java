/*
 * Immutable user record that round-trips through JSON, with equality and hash code covering all
 * six fields.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfile {
  public final String uid;
  public final int userId;
  public final String username;
  public final String nickname;
  public final String avatar;
  public final boolean flag;

  public UserProfile(String uid, int userId, String username, String nickname, String avatar, boolean flag) {
    this.uid = uid;
    this.userId = userId;
    this.username = username;
    this.nickname = nickname;
    this.avatar = avatar;
    this.flag = flag;
  }

  /** Decodes a persisted user snapshot; returns null when there is no uid. */
  public static UserProfile fromJson(JSONObject j) {
    // A null object or a missing or empty uid yields null; other missing fields fall back to 0 or
    // empty strings rather than null.
    if (j == null) return null;
    String uid = j.optString("uid", "");
    if (uid.isEmpty()) return null;
    return new UserProfile(
        uid,
        j.optInt("user_id", 0),
        j.optString("username", ""),
        j.optString("nickname", ""),
        j.optString("avatar", ""),
        j.optInt("", 0) > 0);
  }

  public final JSONObject toJson() throws JSONException {
    JSONObject j = new JSONObject();
    j.put("uid", uid);
    j.put("user_id", userId);
    j.put("username", username);
    j.put("nickname", nickname);
    j.put("avatar", avatar);
    j.put("", flag ? 1 : 0);
    return j;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof UserProfile)) return false;
    UserProfile u = (UserProfile) o;
    // String fields are compared with String.equals, so this instance's fields must be non-null;
    // fromJson never supplies null for them.
    return userId == u.userId && flag == u.flag && uid.equals(u.uid)
        && username.equals(u.username) && nickname.equals(u.nickname) && avatar.equals(u.avatar);
  }

  @Override public int hashCode() {
    // Folds the fields compared in equals with multiplier 31, so equal profiles hash alike.
    int h = uid.hashCode();
    h = h * 31 + userId;
    h = h * 31 + username.hashCode();
    h = h * 31 + nickname.hashCode();
    h = h * 31 + avatar.hashCode();
    h = h * 31 + (flag ? 1 : 0);
    return h;
  }
}
