/*
 * Describes one tile object of the game map: its type code, display strings, size, position,
 * animation phase counters, and the flags that say whether it falls, moves and animates. The
 * constructor leaves every flag neutral and the type at 0. Once figuratipus is assigned, init()
 * must run to derive the per-type flags. init() first clears the phase and motion fields for all
 * types, then its switch on figuratipus sets only what that type needs, so any field a case does
 * not touch keeps its earlier value.
 */
package prinonor.org;

public class Figura {
    public String figura;
    public String figura_animacio_balra;
    public String figura_animacio_jobbra;
    public int figuratipus;
    public int magassag;
    public int poz_x;
    public int poz_y;
    public int szelesseg;

    /**
     * init() sets the displayed phase back to 0 but leaves the maximum untouched.
     */
    public int animacios_fazis_max = 0;
    public int animacios_fazis_display = 0;

    /**
     * These are the type codes that figuratipus holds. Being final and set to constants, they can
     * serve as case labels in init(). Codes 3, 10 and 12 have no case there and take the default
     * branch.
     */
    final int FIGURA_URES= 0;                   // ures elem
    final int FIGURA_MEZO= 1;                   // mezo,negativ1
    final int FIGURA_JATEKOS = 2;               //játékos , negatív 2
    final int FIGURA_HATAROLOFAL = 3;           // határoló fal , negatív 3
    final int FIGURA_TEGLAFAL = 4;              // közbenső tégalfal, negatív 4
    final int FIGURA_GYEMANT = 5 ;              // gyémánt , negatiív 5
    final int FIGURA_KO = 6;                    // kő/földgolyó , negatív 6
    final int FIGURA_LEPKE = 7;                 // lepke poz+1, negativ 7
    final int FIGURA_ELLENSEG = 8;              // ellenség poz -1 negativ 8
    final int FIGURA_SZAPORODO = 9;             // szaporodó , negativ 9
    final int FIGURA_KIJARAT = 10;               // kijárat , negatiív 10
    final int FIGURA_ROBBANAS = 11;    // robandnszatszálak , negatív 11
    final int FIGURA_RANDOMMEZO = 12;           // a térkép random mezői, sinte nem létezik a szálakban

    boolean zuhanhat;
    boolean elmozdulhat;
    public int elmozdulasiranya ;  //0 = álló, -1, balra mozog , +1 jobbra , +2  -lent van
    /**
     * Step applied when the object moves: init() makes it +1 for type 7, -1 for type 8 and 0 for
     * every other type.
     */
    int elmozdulasnovelo ;
    boolean animacio;
    boolean animacio_inner;         // van-e belső animációja a grafikának ,(pl grafika = sprite sheet)

    /**
     * Only the constructor writes these two; init() never resets them.
     */
    boolean utkozopalyanzuhan;
    boolean utkozopalyanzuhan_figyelutkozest;
    public int jatekos_belso_irany;

    public Figura(){
        zuhanhat= false;
        elmozdulhat = false;
        elmozdulasiranya = 0;
        elmozdulasnovelo = 0;
        animacio = false;
        animacio_inner = false;

        utkozopalyanzuhan = false;
        utkozopalyanzuhan_figyelutkozest = false;

        jatekos_belso_irany = 0;
    }

    /**
     * Call after figuratipus is set. animacio_inner is only ever set to true here, so a tile
     * retyped from an animated kind keeps it.
     */
    public void init(){
        animacios_fazis_display = 0;
        zuhanhat= false;
        elmozdulhat = false;
        elmozdulasnovelo = 0;

        switch(figuratipus){
            case FIGURA_URES:
                animacio = false;
                elmozdulasiranya=0;
                jatekos_belso_irany = 0;
                break;
            case FIGURA_MEZO:
                animacio = false;
                jatekos_belso_irany = 0 ;
                elmozdulasiranya = 0;
                break;
            // The direction fields are not touched here, so the player keeps its heading across
            // repeated init() calls.
            case FIGURA_JATEKOS:
                animacio = true;
                animacio_inner = true;
                break;
            case FIGURA_TEGLAFAL:
                zuhanhat = false;
                elmozdulasiranya =0;
                animacio = false;
                jatekos_belso_irany =0;
                break;
            case FIGURA_GYEMANT:
                animacio = true;
                animacio_inner = true;
                jatekos_belso_irany = 0;
                zuhanhat= true;
                elmozdulasiranya= 0;
                break;
            case FIGURA_KO:
                zuhanhat= true;
                elmozdulasiranya= 0;
                animacio = false;
                jatekos_belso_irany = 0;
                break;
            case FIGURA_LEPKE:
                animacio = true;
                animacio_inner = true;
                elmozdulhat = true ;
                elmozdulasnovelo = 1;
                break;
            case FIGURA_ELLENSEG:
                animacio = true;
                jatekos_belso_irany = 0;
                animacio_inner = true;
                elmozdulhat = true ;
                elmozdulasnovelo = -1 ;
                break;
            case FIGURA_SZAPORODO:
                animacio_inner = true;
                animacio = true;
                jatekos_belso_irany = 0;
                break;
            case FIGURA_ROBBANAS:
                animacio_inner = true;
                animacio = true;
                jatekos_belso_irany = 0;
                break;
            default:
                animacio = false;
                jatekos_belso_irany = 0;
                elmozdulasiranya =0;
        }
    }


}
