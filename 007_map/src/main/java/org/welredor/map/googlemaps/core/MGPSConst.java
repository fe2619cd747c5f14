/*
 * Fixed integer attribute IDs 1..14 for GPS data, together with kvalita_OK. GoogleGpsModelFactory
 * passes ATTR_kvalita as the quality attribute ID of each GoogleGpsModel it builds.
 */
package org.welredor.map.googlemaps.core;

public abstract class MGPSConst {
    public static final int ATTR_cas = 1;
    public static final int ATTR_zem_sirka = 2;
    public static final int ATTR_zem_delka = 3;
    public static final int ATTR_kvalita = 4;
    public static final int ATTR_satelity = 5;
    public static final int ATTR_nadm_vyska = 6;
    public static final int ATTR_vzdalenost = 7;
    public static final int ATTR_rychlost = 8;
    public static final int ATTR_rel_vyska = 9;
    public static final int ATTR_kurz = 10;
    public static final int ATTR_azimut = 11;
    public static final int ATTR_impuls = 12;
    public static final int ATTR_trasa = 13;
    public static final int ATTR_datum = 14;
    public static final int kvalita_OK = 1;
}
