/*
 * Rounds to digitos decimals with ties going to even: 0.125 at 2 digits becomes 12.5, rint gives
 * 12, so the result is 0.12.
 */
package FUNCTION;

public class Redondeo {
public double Redondear(double numero, int digitos) {
    int cifras=(int) Math.pow(10,digitos);
    return Math.rint(numero*cifras)/cifras;
}

}
