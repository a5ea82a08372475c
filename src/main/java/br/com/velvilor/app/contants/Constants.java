/*
 * App-wide constants, chiefly three parallel arrays of 25 entries each that describe user levels,
 * where the same index in every array refers to the same level.
 */
package br.com.velvilor.app.contants;

public class Constants {

    public static String afUninstallTrackingEvent = "af-uinstall-tracking";

    /**
     * Level names in ascending order; index 0 pairs with levelThresholds[0] and levelLabels[0].
     */
    public static final String[] levelNames = {
        "Iniciante",
        "Novato",
        "Aprendiz",
        "Curioso",
        "Pesquisador",
        "Casual",
        "Frequentador",
        "Enturmado",
        "Promissor",
        "Explorador",
        "Profissional",
        "Avançado",
        "Veterano",
        "Herói",
        "Admirador",
        "Embaixador",
        "Conselheiro",
        "Lider",
        "Guru",
        "Mestre",
        "Ninja",
        "Influenciador",
        "Celebridade",
        "Consagrado",
        "Lenda"
    };

    /**
     * Point values in strictly increasing order, from 500 for the first level up to 24000000 for
     * the last.
     */
    public static final int[] levelThresholds = {
        500,
        800,
        1200,
        2000,
        2800,
        4400,
        7000,
        10500,
        16500,
        26000,
        40000,
        60000,
        95000,
        150000,
        230000,
        360000,
        550000,
        850000,
        1400000,
        2200000,
        3500000,
        6000000,
        9500000,
        16000000,
        24000000
    };

    /**
     * Display text for each threshold, abbreviated with k for thousands and M for millions, so
     * 10500 shows as "10.5k" and 1400000 as "1.4M". Values under 10000 are written in full. These
     * entries must change together with levelThresholds.
     */
    public static final String[] levelLabels = {
        "500",
        "800",
        "1200",
        "2000",
        "2800",
        "4400",
        "7000",
        "10.5k",
        "16.5k",
        "26k",
        "40k",
        "60k",
        "95k",
        "150k",
        "230k",
        "360k",
        "550k",
        "850k",
        "1.4M",
        "2.2M",
        "3.5M",
        "6M",
        "9.5M",
        "16M",
        "24M",
    };
}
