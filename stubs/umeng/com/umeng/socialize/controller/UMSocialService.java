/*
 * Stand-in for the Umeng share SDK (a share service): the share controller. The app only creates
 * one and never asks it to share, so it shares nothing and has no members.
 */
package com.umeng.socialize.controller;

public interface UMSocialService {
}
