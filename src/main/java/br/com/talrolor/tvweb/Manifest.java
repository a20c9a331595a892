/*
 * Holds the app's custom permission names as string constants, one per permission.
 */
package br.com.talrolor.tvweb;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "br.com.talrolor.tvweb.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE = "br.com.talrolor.tvweb.permission.RECEIVE_ADM_MESSAGE";
    }
}
