/*
 * Holds fixed int arrays of attribute ids, each sorted in ascending order with no repeats inside
 * an array. When such an array is passed to obtainAttributes or obtainStyledAttributes, TypedArray
 * index i reads the attribute at position i. Inserting, removing or reordering an entry therefore
 * shifts every later index that reading code relies on. Many ids recur across arrays, so the
 * arrays overlap rather than split one set.
 */
package unnamed;

public abstract class ThemeAttrs {
    /**
     * Twelve ids, none of which appears in any other array here.
     */
    public static final int[] colorStateAttrs = {16842948, 16842987, 16842993, 2130969118, 2130969119, 2130969120,
            2130969121, 2130969122, 2130969312, 2130969652, 2130969730, 2130969745};

    /**
     * Twenty-eight ids, largely consecutive runs such as 2130968665 through 2130968670.
     */
    public final static int [] attrSetA = 
    {
        2130968643, 2130968655, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669,
        2130968670, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679,
        2130968680, 2130968681, 2130968682, 2130969220, 2130969221, 2130969306, 2130969473, 2130969477, 2130969561,
        2130969563, 2130970013, 2130970014,
    };
    
    public final static int [] attrSetB = 
    {
        16843065, 2130969205, 2130969245, 2130969248, 2130969253, 2130969488, 2130969704,
        2130969706, 2130969973, 2130969976, 2130969993, 2130970023, 2130970029, 2130970031, 2130970032, 2130970033,
    };
    
    public final static int [] attrSetC = 
    {
        16843039, 16843040, 16843840, 2130968663, 2130968689, 2130968690, 2130968691,
        2130968692, 2130968693, 2130968694, 2130968696, 2130968697, 2130968698, 2130968699, 2130969182, 2130969411,
        2130969412, 2130969413, 2130969577, 2130969579, 2130969580, 2130969584, 2130969679, 2130969690, 2130969703,
    };
    
    public final static int [] attrSetD = 
    {
        2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755,
        2130968756, 2130968757, 2130968758, 2130968759,
    };
    
    public final static int [] attrSetE = 
    {
        2130968687, 2130968688,
    };
    
    /**
     * Holds only the id at index 0 of attrSetE.
     */
    public final static int [] attrSetF = 
    {
        2130968687,
    };
    
    public final static int [] attrSetG = 
    {
        2130969243, 2130969250, 2130969989, 2130969991, 2130969992,
    };
    
    /**
     * Its last id, 2130968663, also appears in attrSetC, attrSetJ, attrSetX and attrSetY, though
     * not always at the same index.
     */
    public final static int [] attrSetH = 
    {
        2130968656, 2130968657, 2130968658, 2130968659, 2130968663,
    };
    
    public final static int [] attrSetI = 
    {
        16843296, 16843916, 2130969032, 2130969717, 2130969718, 2130969719, 2130969720,
    };
    
    public final static int [] attrSetJ = 
    {
        16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968663,
        2130968664, 2130968954, 2130969042, 2130969223, 2130969225, 2130969227, 2130969228, 2130969231, 2130969232,
        2130969571, 2130969653, 2130969679, 2130969690, 2130969769, 2130969770, 2130969959,
    };
    
    /**
     * Shares its first two ids with attrSetL and starts with the same id as attrSetAD.
     */
    public final static int [] attrSetK = 
    {
        16842766, 16843027, 2130968736, 2130969256, 2130969679, 2130969690,
    };
    
    public final static int [] attrSetL = 
    {
        16842766, 16843027, 2130968768, 2130969256, 2130969676, 2130969679, 2130969690,
        2130969724,
    };
    
    public final static int [] attrSetM = 
    {
        16843237, 2130968744, 2130968770, 2130968772, 2130968773, 2130968774, 2130968775,
        2130969653, 2130969679, 2130969690, 2130969759, 2130969769, 2130969770,
    };
    
    public final static int [] attrSetN = 
    {
        16843015, 2130968728, 2130968730, 2130968732, 2130968733, 2130968739, 2130968760,
        2130968777, 2130969064, 2130969071, 2130970010,
    };
    
    public final static int [] attrSetO = 
    {
        2130969007, 2130969009, 2130969010, 2130969012, 2130969308,
    };
    
    /**
     * Both ids also appear in attrSetN, and the second one is the only id in attrSetAA.
     */
    public final static int [] attrSetP = 
    {
        2130968739, 2130970010,
    };
    
    /**
     * This pair also appears in attrSetC, attrSetJ, attrSetK, attrSetL, attrSetM, attrSetX,
     * attrSetY and attrSetAD.
     */
    public final static int [] attrSetQ = 
    {
        2130969679, 2130969690,
    };
    
    public final static int [] attrSetR = 
    {
        2130968981, 2130969768,
    };
    
    public final static int [] attrSetS = 
    {
        16843958, 16844144, 16844159, 2130969174, 2130969386,
    };
    
    /**
     * Its last two ids also end attrSetS, and its first id is the first id of attrSetAE.
     */
    public final static int [] attrSetT = 
    {
        16842804, 16844159, 2130969386,
    };
    
    public final static int [] attrSetU = 
    {
        2130969406, 2130969408, 2130969553, 2130969779, 2130969944,
    };
    
    public final static int [] attrSetV = 
    {
        2130968695,
    };
    
    public final static int [] attrSetW = 
    {
        2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968955, 2130968956,
        2130968957, 2130968958, 2130968959,
    };
    
    /**
     * Its first five ids are the first five ids of attrSetC, in the same order.
     */
    public final static int [] attrSetX = 
    {
        16843039, 16843040, 16843840, 2130968663, 2130968689, 2130968948, 2130969679,
        2130969690,
    };
    
    public final static int [] attrSetY = 
    {
        16843039, 2130968612, 2130968636, 2130968660, 2130968663, 2130968664, 2130969042,
        2130969471, 2130969679, 2130969690,
    };
    
    public final static int [] attrSetZ = 
    {
        2130970035,
    };
    
    public final static int [] attrSetAA = 
    {
        2130970010,
    };
    
    /**
     * Twenty-seven ids forming one consecutive run from 2130969799 to 2130969827, with 2130969821
     * and 2130969824 left out.
     */
    public final static int [] attrSetAB = 
    {
        2130969799, 2130969800, 2130969801, 2130969802, 2130969803, 2130969804, 2130969805,
        2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814,
        2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969822, 2130969823, 2130969825,
        2130969826, 2130969827,
    };
    
    public final static int [] attrSetAC = 
    {
        2130969898,
    };
    
    /**
     * At seventy-five ids this is the largest array, so any index-based reader of it depends on
     * each entry's exact position.
     */
    public final static int [] attrSetAD = 
    {
        16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968711,
        2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720,
        2130968721, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968968, 2130968969,
        2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969065,
        2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969072, 2130969073, 2130969081, 2130969201,
        2130969202, 2130969203, 2130969204, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969588,
        2130969589, 2130969590, 2130969591, 2130969592, 2130969603, 2130969604, 2130969605, 2130969623, 2130969624,
        2130969625, 2130969679, 2130969690, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751, 2130969752,
        2130969753, 2130969784, 2130969785, 2130969786,
    };
    
    public final static int [] attrSetAE = 
    {
        16842804, 2130969059, 2130969060,
    };
}
