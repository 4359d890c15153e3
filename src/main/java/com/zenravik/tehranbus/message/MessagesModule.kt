/*
 * Registers Koin factories for both message presenters, so each injection builds a new instance,
 * with the scheduler looked up by the name MainScheduler.
 */
package com.zenravik.tehranbus.message

import com.zenravik.tehranbus.message.new_.NewMessagePresenter

import org.koin.dsl.module.module

val messagesModule = module {

    factory { MessagesPresenter(get(), get(name = "MainScheduler")) }

    factory { NewMessagePresenter(get(), get(), get(name = "MainScheduler")) }

}
