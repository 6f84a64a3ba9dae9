package unnamed;

/**
 * The EXIF values of one photo as ExifWriter writes them; a null or empty string leaves its tag
 * untouched.
 */
public final class ExifData {
    public String sensitivityType;
    public String photographicSensitivity;
    public String fNumber;
    public String apertureValue;
    public String focalLength;
    public String focalLengthIn35mm;
    public String exposureTime;
    public String dateTime;
    public String make;
    public String model;
    public String copyright;
    public String compression;
    public String colorSpace;
    public String exifVersion;
    public String imageDescription;
    public String software;
    public String imageUniqueId;
    public int orientation;
    public boolean useDisplayP3;
    public Double latitude;
    public Double longitude;
    public Double altitude;
    public Long gpsTime;
}
