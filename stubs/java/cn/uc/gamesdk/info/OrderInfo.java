/*
 * Stand-in for the UC game SDK, which cannot be had here: order result of pay (the stand-in never makes one).
 */
package cn.uc.gamesdk.info;

public class OrderInfo {
}
