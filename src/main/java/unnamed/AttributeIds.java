/*
 * Constant tables of attribute resource ids, grouped by use so styling code can pass one array
 * when reading a set of attributes. Some ids appear in more than one table, so the groups overlap
 * rather than partition the ids.
 */
package unnamed;

public abstract class AttributeIds {
    public static final int[] themeAttrs = {16843173, 16843551, 16844359, 2130968628, 2130969299};
    public static final int[] paddingAttrs = {2130969165, 2130969166, 2130969167, 2130969168, 2130969169,
            2130969170, 2130969171, 2130969172};
    public static final int[] marginAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969163,
            2130969173, 2130969174, 2130969175, 2130970005};
    public static final int[] iconAttrs = {2130969171, 2130969172, 2130969174};
    public static final int[] textAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] cardAttrs = {16843173, 16844052};
}
