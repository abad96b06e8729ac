/*
 * Unchecked exception that carries only a message and is visible only inside this package.
 */
package ru.syvario.android.cashbox.ccm;

class ShtrihResultException extends RuntimeException {

    ShtrihResultException(String message) {
        super(message);
    }

}
