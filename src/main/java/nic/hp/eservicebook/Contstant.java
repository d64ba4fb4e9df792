package nic.hp.eservicebook;

/**
 * Base of Validation; it holds nothing of its own.
 */
public class Contstant {
}
