package app.component

typealias ComponentManager = managers.ComponentManager
