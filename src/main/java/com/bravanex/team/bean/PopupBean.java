package com.bravanex.team.bean;

/**
 * Payload of the start-up popup advertisement.
 */
public class PopupBean {
}
