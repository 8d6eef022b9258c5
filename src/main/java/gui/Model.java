/*
 * Lists the unit model names as enum constants, in a fixed declaration order.
 */
package gui;

public enum Model{
    MITO15,
    PLUTO3,
    PLUTO06ANG,
    PLUTO6,
    PLUTO08ANG,
    PLUTO10,
    PLUTO15ANG,
    PLUTO15,
    PLUTO20ANG,
    PLUTO20,
    PLUTO35,
    PLUTO50,
    PLUTO3FR,
    PLUTO5FR,
    PLUTO7FR
}
