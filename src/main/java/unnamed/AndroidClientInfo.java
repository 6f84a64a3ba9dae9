/*
 * Immutable value holder for a device and build description: twelve public final fields, any of
 * which may be null, each set once by the constructor. equals and hashCode walk the same fields in
 * the same order with null-aware checks, so two instances built from equal values compare equal
 * and hash alike, which lets them serve as map keys or set members. toString lists every field in
 * declaration order inside braces.
 */
package unnamed;

public final class AndroidClientInfo extends ClientInfoBase {
    /**
     * Boxed Integer rather than int, so an unknown SDK level can be held as null; equals and
     * hashCode handle that null explicitly.
     */
    public final Integer sdkVersion;
    public final String model;
    public final String hardware;
    public final String device;
    public final String product;
    public final String osBuild;
    public final String manufacturer;
    public final String fingerprint;
    public final String locale;
    public final String country;
    public final String mccMnc;
    public final String applicationBuild;

    /**
     * Stores each argument as given with no checks.
     */
    public AndroidClientInfo(Integer sdkVersion, String model, String hardware, String device, String product,
            String osBuild, String manufacturer, String fingerprint, String locale, String country, String mccMnc,
            String applicationBuild) {
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.locale = locale;
        this.country = country;
        this.mccMnc = mccMnc;
        this.applicationBuild = applicationBuild;
    }

    /**
     * A null field matches only a null field; otherwise String or Integer equals decides, and the
     * first mismatch short-circuits the chain.
     */
    @Override
    public final boolean equals(Object obj) {
        // Identity shortcut that skips the twelve comparisons.
        if (obj == this) {
            return true;
        }
        if (obj instanceof ClientInfoBase) {
            AndroidClientInfo other = (AndroidClientInfo) obj;
            return (sdkVersion == null ? other.sdkVersion == null : sdkVersion.equals(other.sdkVersion))
                    && (model == null ? other.model == null : model.equals(other.model))
                    && (hardware == null ? other.hardware == null : hardware.equals(other.hardware))
                    && (device == null ? other.device == null : device.equals(other.device))
                    && (product == null ? other.product == null : product.equals(other.product))
                    && (osBuild == null ? other.osBuild == null : osBuild.equals(other.osBuild))
                    && (manufacturer == null ? other.manufacturer == null : manufacturer.equals(other.manufacturer))
                    && (fingerprint == null ? other.fingerprint == null : fingerprint.equals(other.fingerprint))
                    && (locale == null ? other.locale == null : locale.equals(other.locale))
                    && (country == null ? other.country == null : country.equals(other.country))
                    && (mccMnc == null ? other.mccMnc == null : mccMnc.equals(other.mccMnc))
                    && (applicationBuild == null ? other.applicationBuild == null
                            : applicationBuild.equals(other.applicationBuild));
        }
        // Reached for null and for objects outside the ClientInfoBase hierarchy.
        return false;
    }

    /**
     * Mixes the fields in the same order as equals: XOR with the running value, then multiply by
     * 1000003, letting int overflow wrap, with 0 for a null field. Because each step multiplies
     * the running value, swapping values between fields (model "A", hardware "B" versus model "B",
     * hardware "A") generally changes the hash.
     */
    @Override
    public final int hashCode() {
        int hash = ((sdkVersion == null ? 0 : sdkVersion.hashCode()) ^ 1000003) * 1000003;
        hash = (hash ^ (model == null ? 0 : model.hashCode())) * 1000003;
        hash = (hash ^ (hardware == null ? 0 : hardware.hashCode())) * 1000003;
        hash = (hash ^ (device == null ? 0 : device.hashCode())) * 1000003;
        hash = (hash ^ (product == null ? 0 : product.hashCode())) * 1000003;
        hash = (hash ^ (osBuild == null ? 0 : osBuild.hashCode())) * 1000003;
        hash = (hash ^ (manufacturer == null ? 0 : manufacturer.hashCode())) * 1000003;
        hash = (hash ^ (fingerprint == null ? 0 : fingerprint.hashCode())) * 1000003;
        hash = (hash ^ (locale == null ? 0 : locale.hashCode())) * 1000003;
        hash = (hash ^ (country == null ? 0 : country.hashCode())) * 1000003;
        hash = (hash ^ (mccMnc == null ? 0 : mccMnc.hashCode())) * 1000003;
        // The last field is XORed in without a final multiply.
        return hash ^ (applicationBuild != null ? applicationBuild.hashCode() : 0);
    }

    /**
     * Null fields print as the text "null", because StringBuilder.append writes that for null
     * references.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AndroidClientInfo{sdkVersion=");
        sb.append(this.sdkVersion);
        sb.append(", model=");
        sb.append(this.model);
        sb.append(", hardware=");
        sb.append(this.hardware);
        sb.append(", device=");
        sb.append(this.device);
        sb.append(", product=");
        sb.append(this.product);
        sb.append(", osBuild=");
        sb.append(this.osBuild);
        sb.append(", manufacturer=");
        sb.append(this.manufacturer);
        sb.append(", fingerprint=");
        sb.append(this.fingerprint);
        sb.append(", locale=");
        sb.append(this.locale);
        sb.append(", country=");
        sb.append(this.country);
        sb.append(", mccMnc=");
        sb.append(this.mccMnc);
        sb.append(", applicationBuild=");
        // The last field value and the closing brace go to CameraUtils2.appendTwoStrings together
        // with the builder, and that call's result is returned.
        return CameraUtils2.appendTwoStrings(sb, this.applicationBuild, "}");
    }
}
