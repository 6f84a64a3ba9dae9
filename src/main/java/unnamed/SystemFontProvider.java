/*
 * Resolves a font query whose URI uses the "systemfont" scheme into a platform Font, optionally
 * with variation settings applied. A miss at any step yields null.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Objects;

public final class SystemFontProvider extends FontLoader
{

    public SystemFontProvider()
    {
    }

    @Override
    public final Font createSystemFont(FontQuery query)
    {
        Uri uri = query.uri;
        String s;
        if (Objects.equals(uri.getScheme(), "systemfont"))
        {
            s = uri.getAuthority();
        } else
        {
            s = null;
        }
        if (s != null)
        {
            Typeface typeface = Typeface.create(s, 0);
            Typeface typeface1 = Typeface.create(Typeface.DEFAULT, 0);
            // A result equal to the default typeface counts as no match, so an unknown family is
            // not silently replaced by the default face.
            if (typeface == null || typeface.equals(typeface1))
            {
                typeface = null;
            }
            if (typeface != null)
            {
                Font font = FontHelper.getFont(typeface);
                if (font != null)
                {
                    String s1 = query.variationSettings;
                    // Without variation settings the platform font is returned as it is. Otherwise
                    // a copy is built with the settings, and an IOException from that build
                    // returns null.
                    if (TextUtils.isEmpty(s1))
                    {
                        return font;
                    }
                    try
                    {
                        return (new Font.Builder(font)).setFontVariationSettings(s1).build();
                    }
                    catch (IOException ioexception)
                    {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
