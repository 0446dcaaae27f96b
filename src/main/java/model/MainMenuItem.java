package model;

/**
 * An entry of the other version's main menu list (MainChangeActivity.menuItems, which nothing
 * fills).
 */
public class MainMenuItem {
}
