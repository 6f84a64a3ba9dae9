/*
 * Parcelable record of a named feature and its version. Equality, hashing and text output all use
 * the name and the effective version, so the two version fields never disagree across these
 * methods. The effective version is the long field unless that holds -1, in which case the int
 * legacy field is used. writeToParcel writes a header-framed object with numbered fields 1 to 3
 * through CompatUtils, and CREATOR is the Parcelable.Creator used to rebuild it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class Feature extends AbstractSafeParcelable
{
	public static final Parcelable.Creator<Feature> CREATOR = new AccountInfoParcelCreator(8);

	public final String name;
	public final int legacyVersion;
	public final long version;

	public Feature(String name, int legacyVersion, long version)
	{
		this.name = name;
		this.legacyVersion = legacyVersion;
		this.version = version;
	}

	public Feature(String name, long version)
	{
		this.name = name;
		this.version = version;
		// The legacy field is set to -1, so getVersion returns version, or -1 when version is also
		// -1.
		this.legacyVersion = -1;
	}

	public final long getVersion()
	{
		long version = this.version;
		// Example: version 5 with legacy 3 gives 5, and version -1 with legacy 3 gives 3.
		return version != -1L ? version : this.legacyVersion;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (obj instanceof Feature)
		{
			Feature other = (Feature) obj;
			String otherName = other.name;
			// Names are compared null-safely, and the versions compared are the effective ones, so
			// new Feature("a", 3, -1) equals new Feature("a", 3L).
			return (((this.name != null && this.name.equals(otherName)) || (this.name == null && otherName == null)) && getVersion() == other.getVersion());
		}

		return false;
	}

	@Override
	public final int hashCode()
	{
		// Hashes the effective version rather than the raw fields, so objects that are equal also
		// hash the same.
		return Arrays.hashCode(new Object[] { name, getVersion() });
	}

	@Override
	public final String toString()
	{
		AnimationBounds aniBounds = new AnimationBounds(this);
		aniBounds.add(this.name, "name");
		aniBounds.add(getVersion(), "version");
		return aniBounds.toString();
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags)
	{
		int i = CompatUtils.beginObjectHeader(parcel, 20293);
		CompatUtils.writeString(parcel, 1, this.name);
		CompatUtils.writeHeader(parcel, 2, 4);
		parcel.writeInt(this.legacyVersion);
		// Field 3 holds the effective version, not the raw version field.
		long version = getVersion();
		CompatUtils.writeHeader(parcel, 3, 8);
		parcel.writeLong(version);
		CompatUtils.finishObjectHeader(parcel, i);
	}
}
