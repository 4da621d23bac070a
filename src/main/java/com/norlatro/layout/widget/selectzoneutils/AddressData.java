/*
 * Parses a fixed table of place names into three parallel arrays when the class loads:
 * PROVINCES[p], CITIES[p][c] and COUNTIES[p][c][k] all refer to the same province and city. DATA
 * is the only source, so a new place must be added there in its string format.
 */
package com.norlatro.layout.widget.selectzoneutils;

/**
 * Every province-level division of China with some of its cities and their counties (districts;
 * for the municipalities, their districts and subdistricts).
 */
public class AddressData {
    public static final String[] PROVINCES;
    public static final String[][] CITIES;
    public static final String[][][] COUNTIES;

    /**
     * "province|city:county,county|city:county,county"
     */
    private static final String[] DATA = {
            "北京市|东城区:东华门街道,景山街道|西城区:西长安街街道,新街口街道",
            "天津市|和平区:劝业场街道,小白楼街道|河西区:大营门街道,下瓦房街道",
            "河北省|石家庄市:长安区,桥西区|唐山市:路南区,路北区",
            "山西省|太原市:小店区,迎泽区|大同市:平城区,云冈区",
            "内蒙古自治区|呼和浩特市:新城区,回民区|包头市:昆都仑区,青山区",
            "辽宁省|沈阳市:和平区,沈河区|大连市:中山区,西岗区",
            "吉林省|长春市:南关区,宽城区|吉林市:昌邑区,龙潭区",
            "黑龙江省|哈尔滨市:道里区,南岗区|齐齐哈尔市:龙沙区,建华区",
            "上海市|黄浦区:南京东路街道,外滩街道|徐汇区:天平路街道,湖南路街道",
            "江苏省|南京市:玄武区,秦淮区|苏州市:姑苏区,吴中区",
            "浙江省|杭州市:上城区,拱墅区|宁波市:海曙区,江北区",
            "安徽省|合肥市:瑶海区,庐阳区|芜湖市:镜湖区,鸠江区",
            "福建省|福州市:鼓楼区,台江区|厦门市:思明区,湖里区",
            "江西省|南昌市:东湖区,西湖区|九江市:濂溪区,浔阳区",
            "山东省|济南市:历下区,市中区|青岛市:市南区,市北区",
            "河南省|郑州市:中原区,二七区|洛阳市:老城区,西工区",
            "湖北省|武汉市:江岸区,江汉区|宜昌市:西陵区,伍家岗区",
            "湖南省|长沙市:芙蓉区,天心区|株洲市:荷塘区,芦淞区",
            "广东省|广州市:越秀区,天河区|深圳市:福田区,罗湖区",
            "广西壮族自治区|南宁市:兴宁区,青秀区|桂林市:秀峰区,叠彩区",
            "海南省|海口市:秀英区,龙华区|三亚市:海棠区,吉阳区",
            "重庆市|渝中区:解放碑街道,朝天门街道|江北区:观音桥街道,华新街街道",
            "四川省|成都市:锦江区,青羊区|绵阳市:涪城区,游仙区",
            "贵州省|贵阳市:南明区,云岩区|遵义市:红花岗区,汇川区",
            "云南省|昆明市:五华区,盘龙区|曲靖市:麒麟区,沾益区",
            "西藏自治区|拉萨市:城关区,堆龙德庆区|日喀则市:桑珠孜区,南木林县",
            "陕西省|西安市:新城区,碑林区|宝鸡市:渭滨区,金台区",
            "甘肃省|兰州市:城关区,七里河区|天水市:秦州区,麦积区",
            "青海省|西宁市:城东区,城中区|海东市:乐都区,平安区",
            "宁夏回族自治区|银川市:兴庆区,西夏区|石嘴山市:大武口区,惠农区",
            "新疆维吾尔自治区|乌鲁木齐市:天山区,沙依巴克区|克拉玛依市:独山子区,克拉玛依区",
            "台湾省|台北市:中正区,大同区|高雄市:新兴区,前金区",
            "香港特别行政区|香港岛:中西区,湾仔区|九龙:油尖旺区,深水埗区",
            "澳门特别行政区|澳门半岛:花地玛堂区,大堂区|离岛:嘉模堂区,圣方济各堂区",
    };

    static {
        PROVINCES = new String[DATA.length];
        CITIES = new String[DATA.length][];
        COUNTIES = new String[DATA.length][][];
        for (int p = 0; p < DATA.length; p++) {
            // | is a regex metacharacter, so it is escaped. Part 0 is the province and every later
            // part is one city.
            String[] parts = DATA[p].split("\\|");
            PROVINCES[p] = parts[0];
            CITIES[p] = new String[parts.length - 1];
            COUNTIES[p] = new String[parts.length - 1][];
            for (int c = 1; c < parts.length; c++) {
                String[] city = parts[c].split(":");
                CITIES[p][c - 1] = city[0];
                // Each city part must hold a colon, or class loading fails. For the first entry,
                // PROVINCES[0] = 北京市, CITIES[0][0] = 东城区 and COUNTIES[0][0] = {东华门街道, 景山街道}.
                COUNTIES[p][c - 1] = city[1].split(",");
            }
        }
    }
}
