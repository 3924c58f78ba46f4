package com.quaderia.clipchat.activities;

/**
 * VERIFY and ADD are contact sub-steps; both advance to STEP_SUGGESTED_ADD.
 */
public enum RegistrationWizardActivity$RegistrationSteps
{
    STEP_CONTACT_PHONE_NUMBER, STEP_CONTACT_VERIFY, STEP_CONTACT_ADD, STEP_SUGGESTED_ADD, STEP_PROMOTE
}
