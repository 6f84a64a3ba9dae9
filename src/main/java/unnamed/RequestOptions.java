/*
 * Immutable set of model options: a path, a file descriptor and a buffer held as Optionals, an int
 * delegate and delegate options. builder() returns a RequestOptionsBuilder preset to all-empty
 * Optionals and delegate 1, and the class compares, hashes and prints all five fields.
 */
package unnamed;

import java.util.Optional;

public final class RequestOptions {
    public RequestOptions(Optional optional, Optional optional2, Optional optional3, int i, Optional optional4) {
        this.modelAssetPath = optional;
        this.modelAssetFileDescriptor = optional2;
        this.modelAssetBuffer = optional3;
        this.delegate = i;
        this.delegateOptions = optional4;
    }

    public static RequestOptionsBuilder builder() {
        RequestOptionsBuilder builder = new RequestOptionsBuilder();
        builder.modelAssetPath = Optional.empty();
        builder.modelAssetFileDescriptor = Optional.empty();
        builder.modelAssetBuffer = Optional.empty();
        builder.delegateOptions = Optional.empty();
        // Delegate 1 prints as CPU in toString; 2 and 3 print as GPU and NPU.
        builder.delegate = 1;
        return builder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof RequestOptions) {
                RequestOptions other = (RequestOptions) obj;
                // Optionals are equal when both are empty or both hold equal values; the delegates
                // are compared through uo0.a rather than ==.
                if (this.modelAssetPath.equals(other.modelAssetPath) && this.modelAssetFileDescriptor.equals(other.modelAssetFileDescriptor) && this.modelAssetBuffer.equals(other.modelAssetBuffer) && uo0.a(this.delegate, other.delegate) && this.delegateOptions.equals(other.delegateOptions)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step XORs in the next field's hash and multiplies by 1000003: h = path ^ 1000003,
        // then h * 1000003 ^ descriptor, and so on through delegateOptions, wrapping on int
        // overflow, so equal objects hash alike.
        return ((((((((this.modelAssetPath.hashCode() ^ 1000003) * 1000003) ^ this.modelAssetFileDescriptor.hashCode()) * 1000003) ^ this.modelAssetBuffer.hashCode()) * 1000003) ^ uo0.p(this.delegate)) * 1000003) ^ this.delegateOptions.hashCode();
    }

    @Override
    public final String toString() {
        CharSequence charSequence;
        // The printed name is BaseOptions, not the class name.
        StringBuilder builder = new StringBuilder("BaseOptions{modelAssetPath=");
        builder.append(this.modelAssetPath);
        builder.append(", modelAssetFileDescriptor=");
        builder.append(this.modelAssetFileDescriptor);
        builder.append(", modelAssetBuffer=");
        builder.append(this.modelAssetBuffer);
        builder.append(", delegate=");
        switch (this.delegate) {
            case 1:
                charSequence = "CPU";
                break;
            case 2:
                charSequence = "GPU";
                break;
            case 3:
                charSequence = "NPU";
                break;
            // A delegate outside 1 to 3 prints as the text null.
            default:
                charSequence = "null";
                break;
        }
        builder.append(charSequence);
        builder.append(", delegateOptions=");
        builder.append(this.delegateOptions);
        builder.append("}");
        return builder.toString();
    }

    public final Optional modelAssetPath;
    public final Optional delegateOptions;
    public final Optional modelAssetFileDescriptor;
    public final Optional modelAssetBuffer;
    public final int delegate;
}
